// Stand-in for EasyFloat (not served here): checks the "display over other apps" permission and asks for it through the system settings screen.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Below Android 6.0 this stub simply returns true, whereas EasyFloat checks the permission on
     * those versions with vendor-specific methods.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the overlay settings page for this app; when the user comes back to activity, the
     * permission is read again and reported. Reports at once when it is already granted.
     */
    public static void requestPermission(final Activity activity, final OnPermissionResult result) {
        if (checkPermission(activity)) {
            if (result != null) {
                result.permissionResult(true);
            }
            return;
        }
        // EasyFloat opens this settings screen from a hidden fragment and reads the outcome in its
        // result callback; this stub instead watches the activity lifecycle and reports either
        // when the same activity resumes after having paused, or when it is destroyed.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        final Application app = activity.getApplication();
        final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity || !left) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                // The app-op can lag a little behind the settings switch.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.permissionResult(checkPermission(activity));
                        }
                    }
                }, 300);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    left = true;
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (result != null) {
                        result.permissionResult(checkPermission(a));
                    }
                }
            }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
            if (result != null) {
                result.permissionResult(false);
            }
        }
    }
}
