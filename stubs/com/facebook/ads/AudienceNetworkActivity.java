// Stand-in for Meta Audience Network (not served here): the SDK's ad activity, a plain Activity.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
