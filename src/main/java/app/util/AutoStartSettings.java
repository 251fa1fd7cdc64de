package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Vendor checks and the settings screens the permission flows open: app details, notifications,
 * notification access, accessibility, developer options, battery optimisation, and each vendor's
 * autostart manager. One instance is shared (SharedHelpers.instance); getInstance hands it the
 * context of the current caller, kept weakly, which the methods without a context argument use.
 * Methods that start a screen swallow the failure when no activity can handle it.
 */
public class AutoStartSettings {

    /**
     * Known autostart managers per vendor, tried in this order. Each entry is package, activity.
     */
    private static final String[][] XIAOMI_AUTOSTART = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
    };
    private static final String[][] HUAWEI_AUTOSTART = {
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
    };
    private static final String[][] OPPO_AUTOSTART = {
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
    };
    private static final String[][] VIVO_AUTOSTART = {
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
    };
    private static final String[][] MEIZU_AUTOSTART = {
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
    };

    private WeakReference<Context> contextRef = new WeakReference<>(null);

    public AutoStartSettings() {
    }

    public static AutoStartSettings getInstance(Context context) {
        AutoStartSettings settings = SharedHelpers.instance;
        if (context != null) {
            settings.contextRef = new WeakReference<>(context);
        }
        return settings;
    }

    // ---- vendor checks (Build.MANUFACTURER, with Build.BRAND for sub-brands) ----

    public boolean isXiaomi() {
        return manufacturerIs("xiaomi") || brandIs("redmi") || brandIs("poco");
    }

    public boolean isHuawei() {
        return manufacturerIs("huawei") || manufacturerIs("honor");
    }

    public boolean isOppo() {
        return manufacturerIs("oppo") || manufacturerIs("realme");
    }

    public boolean isVivo() {
        return manufacturerIs("vivo");
    }

    public boolean isMeizu() {
        return manufacturerIs("meizu");
    }

    public boolean isSamsung() {
        return manufacturerIs("samsung");
    }

    public boolean isGoogle() {
        return manufacturerIs("google");
    }

    // ---- intents ----

    public Intent appDetailsIntent() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return createAppDetailsIntent(context.getPackageName());
    }

    public Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }

    /**
     * The screen where the user switches on the app's accessibility service. The callers check
     * canOpen before starting it and again when it returns.
     */
    public Intent getUsageAccessIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    /**
     * This app's notification settings; before Android 8 the same screen takes the package and
     * uid extras. Null without a context.
     */
    public Intent appNotificationIntent() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        return intent;
    }

    public Intent notificationListenerIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    public Intent developmentSettingsIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    }

    public Intent getDevelopmentSettingsIntent() {
        return developmentSettingsIntent();
    }

    // ---- autostart ----

    /**
     * True on the vendors that keep apps from starting in the background until the user allows
     * it in their own autostart manager.
     */
    public boolean hasAutoStartSettings() {
        return brandAutoStartComponents() != null;
    }

    /**
     * Opens the vendor's autostart manager, trying its known screens in turn, and falls back to
     * the app details screen.
     */
    public void openBrandAutoStart() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String[][] components = brandAutoStartComponents();
        if (components != null) {
            for (String[] component : components) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(component[0], component[1]));
                if (startSafely(context, intent)) {
                    return;
                }
            }
        }
        startSafely(context, appDetailsIntent());
    }

    /**
     * MIUI's per-app permission editor (background pop-ups, lock screen display), opened for a
     * result with the given request code when the context is an activity. Falls back to the app
     * details screen.
     */
    public void openMiuiPermissionEditor(int requestCode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (!startForResultSafely(context, intent, requestCode)) {
            startForResultSafely(context, appDetailsIntent(), requestCode);
        }
    }

    // ---- battery optimisation ----

    /**
     * The battery optimisation whitelist exists from Android 6.
     */
    public boolean isBatteryOptimizeEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Asks the system to exempt this app from battery optimisation, or opens the optimisation list
     * when that request cannot be shown.
     */
    public void showSettings(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        if (!startSafely(activity, intent)) {
            startSafely(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }

    // ---- accessibility ----

    public void openAccessibilitySettings(Activity activity) {
        if (activity == null) {
            return;
        }
        startSafely(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /**
     * True when accessibility is on and the named service of this app is among the enabled
     * services.
     */
    public boolean canOpen(Context context, String serviceClassName) {
        if (context == null || TextUtils.isEmpty(serviceClassName)) {
            return false;
        }
        try {
            int enabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            ComponentName wanted = new ComponentName(context.getPackageName(), serviceClassName);
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(services);
            while (splitter.hasNext()) {
                ComponentName entry = ComponentName.unflattenFromString(splitter.next());
                if (wanted.equals(entry)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ---- which accessibility guide animation fits this vendor's settings screen ----

    public boolean matchesOpenGuide() {
        return isXiaomi();
    }

    public boolean matchesTitledOpenGuide() {
        return isHuawei();
    }

    public boolean matchesTextOnlyGuide() {
        return isOppo();
    }

    public boolean matchesAltTextOnlyGuide() {
        return isVivo();
    }

    // ---- helpers ----

    private Context getContext() {
        return contextRef.get();
    }

    private String[][] brandAutoStartComponents() {
        if (isXiaomi()) {
            return XIAOMI_AUTOSTART;
        } else if (isHuawei()) {
            return HUAWEI_AUTOSTART;
        } else if (isOppo()) {
            return OPPO_AUTOSTART;
        } else if (isVivo()) {
            return VIVO_AUTOSTART;
        } else if (isMeizu()) {
            return MEIZU_AUTOSTART;
        }
        return null;
    }

    private static boolean manufacturerIs(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals(name);
    }

    private static boolean brandIs(String name) {
        return Build.BRAND != null && Build.BRAND.toLowerCase(Locale.ROOT).equals(name);
    }

    private static boolean startSafely(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static boolean startForResultSafely(Context context, Intent intent, int requestCode) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return startSafely(context, intent);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
