package app.keepalive;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. SavingBatteryActivity and the permission screens only check,
 * by this class name, whether the user has enabled it; it reacts to no events.
 */
public class KeepAliveBase extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
