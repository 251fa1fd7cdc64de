/*
 * Reports whether the app may place home-screen shortcuts, opens a matching permission settings
 * screen, and requests pinned shortcuts. checkPermission asks AutoStartSettings which vendor the
 * device is and runs one probe: a reflective broadcast check, a reflective app-op check, or a scan
 * of a launcher settings table. Each probe maps its raw answer onto the checkPermission codes and
 * falls back to 2 on any failure. openPermissionSettings likewise picks a vendor settings Intent
 * and falls back to the app-details page from AutoStartSettings. All members are static.
 */
package app.util;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import logging.core.AppLogger;

public abstract class LauncherPermissionChecker {
    // 依廠商檢查捷徑權限：0 允許、-1 拒絕、1 其他狀態、2 無法判斷
    public static int checkPermission(@NonNull Context context) {
        int permission = 0;
        AppLogger.log("in check..." + Build.BRAND.toString());
        if ((AutoStartSettings.getInstance(context).isXiaomi())) {
            permission = checkOnMiui(context);
        } else if (AutoStartSettings.getInstance(context).isHuawei()) {
            permission = checkOnEmui(context);
        } else if (AutoStartSettings.getInstance(context).isOppo()) {
            permission = checkOnOppo(context);
        } else if (AutoStartSettings.getInstance(context).isVivo()) {
            permission = checkOnVivo(context);
        } else if (AutoStartSettings.getInstance(context).isMeizu()) {
            // TODO:魅族的檢查方式待實作
        } else if (AutoStartSettings.getInstance(context).isSamsung()) {
            // TODO:三星的檢查方式待實作
        } else if (AutoStartSettings.getInstance(context).isGoogle()) {
            // TODO:Google Pixel的檢查方式待實作
        } else {
            // 若是非以上系統則回傳Not supported
            permission = 2;
        }
        return permission;
    }
    
    public static int checkOnEmui(@NonNull Context context) {
        Intent targetIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
// 呼叫華為的權限API 此api可取得特定app提供之廣播是否能正常送達。
            Class<?> clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
            // Reflection is used so the class compiles and runs on any device; where this class or
            // method is absent the exception is logged and the method returns 2.
            Method checkPermissions = clazz.getDeclaredMethod("canSendBroadcast",
                    Context.class, Intent.class);
            Object invokeResult = checkPermissions.invoke(clazz, context, targetIntent);
            // The res type is encoded with Boolean that is different with others.
            if (invokeResult != null) {
                // If the call returns something other than a Boolean, the cast throws
                // ClassCastException, which the final catch turns into 2.
                boolean result = (boolean) invokeResult;
                AppLogger.log("checkOnEMUI---EMUI check permission canSendBroadcast invoke result = " + result);
                if (result) {
                    return 0;
                }
                return -1;
            } else {
                return 2;
            }
        } catch (ClassNotFoundException e) {
            AppLogger.logException(e);
        } catch (NoSuchMethodException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e);
        } catch (Exception e) {
            // Unknown exception
            AppLogger.logException(e);
        }
        return 2;
    }

    public static int checkOnMiui(@NonNull Context context) {
        // Returns 2 below API 19 without touching AppOpsManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 2;
        }

        try {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            String packageName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            // Holds the unknown code so a null invoke result returns 2.
            int permission = 2;
            Class<?> clazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = clazz.getDeclaredMethod("checkOpNoThrow",
                    int.class, int.class, String.class);
            // 10017 為 MIUI 的捷徑權限操作代碼
            Object invokeResult = checkOpNoThrowMethod.invoke(manager,
                    10017, uid, packageName);
            if (invokeResult == null) {
                AppLogger.log("checkOnMIUI---MIUI check permission"
                        + " checkOpNoThrowMethod(AppOpsManager) invoke result is null");
                return permission;
            }
            AppLogger.log("checkOnMIUI---MIUI check permission checkOpNoThrowMethod(AppOpsManager)"
                    + " invoke result = " + invokeResult.toString());
            // The result is compared by its string form, so an Integer 0 becomes "0" and maps to
            // 0, 1 maps to -1, 5 maps to 1, and any other value maps to 2.
            switch (invokeResult.toString()) {
                case "0":
                    permission = 0;
                    break;
                case "1":
                    permission = -1;
                    break;
                case "5":
                    permission = 1;
                    break;
                default:
                    permission = 2;
                    break;
            }
            return permission;
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return 2;
    }

    public static int checkOnOppo(@NonNull Context context) {
        // 從資料中尋找本 App 的設定值（「包名, 1」為啟用、「包名, 0」為停用）。
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            AppLogger.log("checkOnOPPO---contentResolver is null");
            return 2;
        }

        // The query runs outside the try, so an exception thrown by it leaves this method instead
        // of returning 2.
        Cursor cursor = contentResolver.query(Uri.parse(
                "content://settings/secure/launcher_shortcut_permission_settings"),
                null, null, null, null);

        if (cursor == null) {
            AppLogger.log("checkOnOPPO---cursor is null (Uri : content://settings/secure/" +
                    "launcher_shortcut_permission_settings)");
            return 2;
        }

        try {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            while (cursor.moveToNext()) {
                // If the table has no "value" column, getColumnIndex gives -1, getString fails,
                // and the catch returns 2.
                String permission = cursor.getString(cursor.getColumnIndex("value"));
                AppLogger.log("checkOnOPPO---permission value is " + permission);

                if (!TextUtils.isEmpty(permission)) {
                    // The enabled form is checked first, so a value holding both "com.app, 1" and
                    // "com.app, 0" yields 0; rows with neither keep the scan going.
                    if (permission.contains(packageName + ", 1")) {
                        return 0;
                    } else if (permission.contains(packageName + ", 0")) {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            // Runs on every exit, including the early returns inside the loop.
            cursor.close();
        }

        return 2;
    }

    public static int checkOnVivo(@NonNull Context context) {
        // 從資料中找到本 App 的項目，依 shortcutPermission 決定狀態
        // （16為啟用、1與17為停用、18為其他狀態）。
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            AppLogger.log("checkOnVIVO----contentResolver is null");
            return 2;
        }

        // Declared outside the try so the finally block can close it whether the query succeeded,
        // returned null or threw.
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse(
                    "content://com.bbk.launcher2.settings/favorites"),
                    null, null, null, null);

            if (cursor == null) {
                AppLogger.log("checkOnVIVO---cursor is null (Uri : content://com.bbk.launcher2.settings/" +
                        "favorites)");
                return 2;
            }

            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                AppLogger.log("checkOnVIVO---title by query is " + title);

                // Rows are matched by launcher title against the app label, and getAppLabel is
                // called again for each row. A null label never equals a title.
                if (!TextUtils.isEmpty(title) && title.equals(getAppLabel(context))) {
                    // getColumnIndexOrThrow throws when the column is missing, which the catch
                    // turns into 2. Values other than 1, 16, 17 and 18 fall through, and the scan
                    // continues with later rows.
                    int permission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                    AppLogger.log("checkOnVIVO---permission value is " + permission);

                    if (permission == 1 || permission == 17) {
                        // 1 與 17 都回傳停用狀態
                        return -1;
                    } else if (permission == 16) {
                        return 0;
                    } else if (permission == 18) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 2;
    }

    /**
     * Does nothing when the launcher cannot pin shortcuts. Otherwise the shortcut launches
     * className with action mAction, and the launcher reports success by sending a broadcast with
     * action actionName through the IntentSender.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    public static void requestPinShortcut(Context context, String className,
                                          String mAction, String shortcutKey, String shortcutName,
                                          IconCompat icon, String actionName) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // Intent to be launched when Pinned Shortcut is clicked.
            Intent pinIntent = new Intent();
            // The target is set by explicit class name inside this package, so className must be
            // an activity of this app.
            pinIntent.setClassName(context.getPackageName(), className);
            pinIntent.setAction(mAction);
            // Creates the pinned shortcut object.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutKey)
                    .setIcon(icon).setLongLabel(shortcutName)
                    .setShortLabel(shortcutName).setIntent(pinIntent).build();

            // Create the result intent
            Intent pinnedShortcutCallbackIntent =
                    ShortcutManagerCompat.createShortcutResultIntent(
                            context, pinShortcutInfo);
            // Configure the intent so that your app's broadcast receiver gets
            // the callback successfully.
            pinnedShortcutCallbackIntent.setAction(actionName);
            // Broadcast receiver which receives 'callback' from the pinned shortcut.
            PendingIntent successCallback = PendingIntent.getBroadcast(
                    context, 0, pinnedShortcutCallbackIntent,
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_IMMUTABLE);
            // The PendingIntent uses request code 0 with FLAG_ONE_SHOT, so it can deliver only one
            // callback. FLAG_IMMUTABLE prevents the launcher from altering it.
            ShortcutManagerCompat.requestPinShortcut(
                    context, pinShortcutInfo, successCallback.getIntentSender());
        }
    }


    // 取得預設的設定頁面 Intent
    public static Intent getDefaultSettingsIntent(Context context) {
        return AutoStartSettings.getInstance(context).appDetailsIntent();
    }

    /**
     * Returns the label of this app's own package, "" when the package lookup fails, and null when
     * the lookup returns no info.
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            if(packageInfo == null){
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }

    // 以 getprop 讀取系統屬性，失敗時回傳空字串
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command with the name appended, so the value is read from the
            // command's standard output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of output is kept. An unset property prints an empty line and
            // gives "". If there is no output at all, readLine gives null and null is returned,
            // while an IOException gives "".
            line = input.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * True when at least one activity accepts the Intent under MATCH_DEFAULT_ONLY, which requires
     * the CATEGORY_DEFAULT category on the receiving side.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    // 華為的權限管理頁面
    public static Intent getHuaweiPermissionIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        return intent;
    }

    // 依廠商開啟對應的權限設定頁面
    public static void openPermissionSettings(Context context) {
        Intent targetIntent;
        // Each vendor check calls AutoStartSettings again, and the first true one picks the
        // Intent.
        if (AutoStartSettings.getInstance(context).isXiaomi()) {
            targetIntent = getMiuiPermissionIntent(context);
        } else if (AutoStartSettings.getInstance(context).isHuawei()) {
            targetIntent = getHuaweiPermissionIntent();
        } else if (AutoStartSettings.getInstance(context).isOppo()) {
            targetIntent = getOppoPermissionIntent(context);
        } else if (AutoStartSettings.getInstance(context).isVivo()) {
            targetIntent = getOppoPermissionIntent(context);
        } else if (AutoStartSettings.getInstance(context).isMeizu()) {
            targetIntent = getVivoPermissionIntent(context);
        } else {
            targetIntent = getDefaultSettingsIntent(context);
        }
        // A start failure, such as no activity for the chosen component, falls back to the
        // app-details page. An exception from the fallback is not caught and reaches the caller.
        try {
            startActivitySafely(context, targetIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // 無法開啟時改開預設的設定頁面
            Intent settingIntent = getDefaultSettingsIntent(context);
            startActivitySafely(context, settingIntent);
        }
    }

    public static Intent getOppoPermissionIntent(Context context) {
        Intent oppoIntent = new Intent();
        oppoIntent.putExtra("packageName", context.getPackageName());
        oppoIntent.setClassName("com.oppo.launcher",
                "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
        // The launcher's shortcut settings screen is used only when it resolves.
        if (canResolveIntent(context, oppoIntent)) {
            return oppoIntent;
        }
        // This component replaces the first one without a resolve check, and the "packageName"
        // extra stays on the Intent, so a failed start is left to the catch in
        // openPermissionSettings.
        oppoIntent.setComponent(new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"));
        return oppoIntent;
    }

    public static Intent getVivoPermissionIntent(Context context) {
        Intent intent = new Intent();
        // The extra key is lowercase "packagename" here, unlike the "packageName" key in
        // getOppoPermissionIntent.
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        // The second component is likewise returned unchecked when the first does not resolve.
        if (canResolveIntent(context, intent)) {
            return intent;
        }
        intent.setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
        return intent;
    }

    public static Intent getMiuiPermissionIntent(Context context) {
        // An empty or null property (TextUtils.isEmpty covers both) means the version is unknown,
        // and the app-details page is used instead.
        String rom = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(rom)) {
            return getDefaultSettingsIntent(context);
        }

        int miuiUiVersionCode;

        try {
            // Drops the first character before parsing, so "V12" parses to 12. "V12.5", or a bare
            // "V" that leaves an empty string, throws NumberFormatException and falls back to the
            // default page.
            miuiUiVersionCode = Integer.parseInt(rom.substring(1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return getDefaultSettingsIntent(context);
        }

        // For example, 12 gets the explicit security-center component with the package extra. 8
        // gets the same action without a component, so the system resolves it. 6 falls through to
        // the default page.
        if (miuiUiVersionCode >= 9) {
            Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            miuiIntent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            miuiIntent.putExtra("extra_pkgname", context.getPackageName());
            return miuiIntent;
        } else if (miuiUiVersionCode >= 7) {
            Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            miuiIntent.putExtra("extra_pkgname", context.getPackageName());
            return miuiIntent;
        }
        return getDefaultSettingsIntent(context);
    }

    // 記錄呼叫後啟動 Activity，Intent 為 null 時略過
    public static void startActivitySafely(Context context, Intent intent) {
        // The call is logged before the null check. A null Intent is skipped, but any exception
        // from startActivity is passed to the caller.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
