/*
 * Picks the launcher entry by time of day. From 18:00 to 05:59 the dark component is enabled and
 * the light one disabled, otherwise the reverse. The stored "light_dark_icon" flag (2 for dark, 1
 * for light) records the last switch, so repeat calls in the same period change nothing. Both
 * changes pass DONT_KILL_APP so the running process is not stopped.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.Calendar;

import logging.core.AppLogger;

public abstract class AppIconSwitcher {
    /**
     * Both names must exist as components of the package, or the enabled-state calls cannot apply
     * to them.
     */
    public final static ComponentName lightLauncher = new ComponentName("com.elrerix.cleaner", "com.elrerix.cleaner.SplashActivityLightLaunch");
    public final static ComponentName darkLauncher = new ComponentName("com.elrerix.cleaner", "com.elrerix.cleaner.SplashActivityDarkLaunch");

    public static void switchComponents(@NonNull PackageManager pm, @NonNull ComponentName disComponent, @NonNull ComponentName enComponent) {
        disableComponent(pm, disComponent);
        enableComponent(pm, enComponent);
    }

    public static void updateLauncherIcon(@NonNull Context context) {
        AppLogger.tag("Brenno").debug("ChangeLogoUtil:来到这里1");
        PackageManager pm = context.getPackageManager();
        Calendar now = Calendar.getInstance();

        int hour = now.get(Calendar.HOUR_OF_DAY);

        // Any value other than 1 or 2 triggers a switch in either period.
        final int light_dark_icon = PrefsHelper.getInt("light_dark_icon");

        // Example: at hour 23 with flag 1, dark is enabled and 2 stored; a later call at hour 2
        // sees 2 and skips.
        if ((hour >= 18 || hour < 6) && light_dark_icon != 2) {//用独立的标识分开，防止多次切换
            switchComponents(pm, lightLauncher, darkLauncher);
            PrefsHelper.putIntAsync("light_dark_icon",2);
        } else if (hour >= 6 && hour < 18 && light_dark_icon != 1) {
            switchComponents(pm, darkLauncher, lightLauncher);
            PrefsHelper.putIntAsync("light_dark_icon",1);
        }


        AppLogger.tag("Brenno").debug("ChangeLogoUtil:来到这里2");

    }


    public static void disableComponent(@NonNull PackageManager pm, @NonNull ComponentName componentName) {
        pm.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    public static void enableComponent(@NonNull PackageManager pm, @NonNull ComponentName componentName) {
        pm.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
    }
}
