// Stand-in for the launcher badge helper (not served here): puts the count on the notification (Notification.number), which launchers show as the badge on API 26+.
package n1.p.query;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public final class BadgeCounter {
    private BadgeCounter() {
    }

    /** Sets notification.number to count; true when the launcher badge can show it (API 26+), else false. */
    public static boolean applyBadgeCount(int count, Context context, Notification notification) {
        if (notification == null || context == null) {
            return false;
        }
        notification.number = Math.max(0, count);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
