/*
 * Static helpers that check and request runtime, app-op, overlay, notification, location and
 * battery settings for this app. Checks read state from system services, secure settings, a
 * content provider or reflection and return booleans. The reflective and provider checks log or
 * print failures and then report denied. Permission requests go through a BaseActivity, which
 * receives the PermissionCallback before the system request starts, while the battery request
 * launches a settings intent through startActivity. countGrantedPermissions combines three of the
 * checks into a score.
 */
package app.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.MyApplication;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;

import app.floatwindow.permission.checker.PopupPermissionChecker;

import logging.core.AppLogger;

public abstract class PermissionUtils {

    /**
     * 判断厂商的各种自启动限制权限是否都允许了
     */
    public static boolean isFloatingWindowAllowed(Context context) {
        // Starts as allowed, so a device matching neither AutoStartSettings check passes;
        // otherwise the result comes from the matching vendor-specific check.
        boolean result = true;
        if (AutoStartSettings.getInstance(context).isXiaomi()) {
            result = isAutostartAllowed(context);
        } else if (AutoStartSettings.getInstance(context).isVivo()) {
            result = isVivoLockScreenAllowed(context);
        }
        return result;
    }

    public static boolean isAutostartAllowed(Context context) {
        AppOpsManager ops = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        // The op code is passed to checkOpNoThrow(int, int, String), found by reflection; only
        // MODE_ALLOWED counts, and any reflection or invocation failure is logged and reported as
        // not allowed.
        int op = 10020;
        try{
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int result = ((Integer)method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName())).intValue();
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }

        return false;
    }

    /**
     * Vivo锁屏界面显示的权限判断，0为允许，1为禁止
     */
    public static boolean isVivoLockScreenAllowed(Context context) {
        final String AUTHORITY = "com.vivo.permissionmanager.provider.permission";
        final String CURRENT_STATUS = "currentstate";
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/control_locked_screen_action");
        String selection = "pkgname = ?";
        String[] selectArgs = {packageName};
        // Defaults to 1 (forbidden), so no matching row or a failed query yields false; only a
        // stored 0 returns true.
        int value = 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex(CURRENT_STATUS));
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            value = 1;
        } finally {
            // Closes the cursor only when the catch path left it open, since both try branches
            // already close it themselves.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return value == 0;
    }



    @RequiresApi(api = 23)
    public static void requestPermission(BaseActivity activity, String permission, PermissionCallback callback) {
        // An already-granted permission skips the system dialog and reports onGranted at once; a
        // null callback is accepted on every path.
        if (isPermissionGranted(permission)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // 存储权限比较特殊，它是一个组，写权限和读权限是一起申请的
            // 所以申请写权限时，需要同时申请读，申请读权限时，需要同时申请写
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Request code 1 marks the combined storage request, and code 0 marks any single
                // permission.
                requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1, callback);
            } else {
                requestPermissions(activity, new String[]{permission}, 0, callback);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(BaseActivity activity, String[] permissions, int code, PermissionCallback callback) {
        // The callback is attached before the request is issued, so it is already set when a
        // result can arrive.
        activity.setPermissionCallback(callback);
        activity.requestPermissions(permissions, code);
    }


    /**
     * 判断授权指定悬浮窗权限
     */
    public static boolean isOverlayGranted(Context context) {
        return PopupPermissionChecker.hasPermission(context);
    }

    public static boolean isPermissionGranted(String permission) {
        // Uses the application instance, so the result does not depend on which context the caller
        // holds.
        return ContextCompat.checkSelfPermission(MyApplication.getApplicationInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(BaseActivity activity, PermissionCallback callback) {
        // Before API 23 storage is granted at install time, so the callback reports onGranted
        // without any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * 判断使用统计权限是否开启
     *
     * @return true 表示开启
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Assume the permission is granted for low SDK levels where usage stats access didn't exist.
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; any mode other than MODE_ALLOWED,
        // such as MODE_IGNORED or MODE_DEFAULT, counts as not granted here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());

        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * 判断使用记录权限是否开启
     *
     * @return true 表示开启
     */
    public static boolean hasUsageAccess(Context context) {
        // Infers access from a non-empty usage stats list, so an app with access but no recorded
        // usage reads as false; the list is fetched even below Lollipop, where the second clause
        // makes the result true.
        return AppUtils.getUsageStatsList(context).size() != 0
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * onGranted is called directly by requestPermission and requestStoragePermission when no
     * request is needed; onDenied and onResult are never called in this class.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
        void onResult();
    }




    /**
     * 判断是否允许存在后台
     * 本方法为hide object反射调用
     */
    public static boolean isBackgroundStartAllowed(Context context) {
        AppOpsManager ops = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        // Makes the same reflective checkOpNoThrow call as isAutostartAllowed with a different op
        // code; any failure is logged and returns false.
        int op = 10021;
        try{
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int result = ((Integer)method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName())).intValue();
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            AppLogger.logError(ex);
            return false;
        }
    }

    /**
     * 判断是否设置忽略电池白名单
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as not ignoring optimizations.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }


    public static int countGrantedPermissions(Context context) {
        // Scores 0 to 3, one point each for usage access, the storage write grant and enabled
        // notifications; for example, usage access plus notifications without storage gives 2.
        int result = 0;
        if (hasUsageAccess(context)) {
            result++;
        }
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result++;
        }
        if (areNotificationsEnabled(context)) {
            result++;
        }

        return result;
    }

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * Location status to determine whether it is acceptable.
     *
     * @return if acceptable return true, otherwise return false.
     */
    public static boolean hasLocationPermission(Context context) {
        // The device location setting and the fine location grant must both be on; either one
        // alone returns false.
        return WifiConnectHelper.isLocationEnabled(context)
                && isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }


    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting is a flat string of enabled listener components; containing this package
        // name anywhere counts as enabled, and a missing setting counts as disabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    public static void requestIgnoreBatteryOptimizations(Context context) {
        try {
            // Opens the system prompt asking to exempt this package; any failure, such as no
            // activity handling the action, is printed and ignored.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivity(Context context, Intent intent) {
        // Logs a fixed call-trace line, then drops a null intent instead of passing it to the
        // context.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
