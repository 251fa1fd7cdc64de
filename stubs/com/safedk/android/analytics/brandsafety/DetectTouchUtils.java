// Stand-in for SafeDK's injected touch hook (not served here): does nothing.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {
    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}
