// Stand-in for Pangle (not served here): the SDK's ad activity, a plain Activity.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTFullScreenVideoActivity extends Activity {
}
