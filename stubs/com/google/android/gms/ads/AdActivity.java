// Stand-in for Google Mobile Ads (not served here): the SDK's ad activity, a plain Activity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
