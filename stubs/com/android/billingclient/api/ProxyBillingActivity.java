// Stand-in for Google Play Billing (not served here): the library's purchase activity, a plain Activity.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
