/*
 * Collects device and app identity data, finds installed packages, resolves the current process
 * name and answers a few usage and task queries. The device data is the Android ID, build fields
 * and a fixed version name and code, gathered into one lazily built DeviceEntity. Shared static
 * state sits in public fields: the cached Android ID, a soft-referenced package list and the
 * DeviceEntity. LOCK guards only the DeviceEntity. Most methods use MyApplication's static context
 * or instance instead of a passed Context.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.DeviceEntity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class AppUtils {
    /**
     * Monitor used only by getDeviceEntity to make sure only one thread builds the first
     * DeviceEntity.
     */
    public static final Object LOCK = new Object();
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked check of
     * getDeviceEntity also sees the fields set before it was assigned.
     */
    public static volatile DeviceEntity deviceInfo = null;
    /**
     * Fixed constant rather than a PackageManager lookup; getDeviceEntity combines it with
     * getAppVersionName, giving "2.13.10(96)".
     */
    public static int getAppVersionCode() {
        return 96;
    }

    /**
     * Cache for getAndroidId; it is refilled whenever it is null or empty, with no locking.
     */
    public static String androidId = null;

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }


    /**
     * Needs a non-null Android ID, since hashCode is called on it directly. Java's % keeps the
     * sign of the hash, so the result ranges from "-9" to "9": a hash of -23 gives "-3" and 47
     * gives "7".
     */
    public static String getDeviceIdBucket() {
        String id = getAndroidId(MyApplication.getAppContext());
        int i = id.hashCode();
        return String.valueOf(i % 10);
    }

    @Nullable
    public static ApplicationInfo getApplicationInfoFromApk(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        int flags = PackageManager.GET_META_DATA;
        PackageInfo info = pm.getPackageArchiveInfo(pkg, flags);
        if (info != null) {
            final ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets resources such as the label and icon
            // be loaded from the ApplicationInfo of an uninstalled file.
            appInfo.sourceDir = pkg;
            appInfo.publicSourceDir = pkg;
            return appInfo;
        }
        return null;
    }

    /**
     * Soft reference, so the garbage collector may drop the list under memory pressure; the next
     * getInstalledPackagesCached call then queries PackageManager again.
     */
    public static SoftReference<List<PackageInfo>> installedPackagesCache = null;

    public static List<PackageInfo> getInstalledPackagesCached() {
        // Reads the field once into a local, so the null check and get() use the same reference
        // even if another thread replaces the cache meanwhile.
        final SoftReference<List<PackageInfo>> cache = installedPackagesCache;
        final List<PackageInfo> packageInfoArrayList = cache != null ? cache.get() : null;
        if (packageInfoArrayList != null) {
            return packageInfoArrayList;
        }
        try {
            PackageManager pm = MyApplication.getAppInstance().getPackageManager();
            final List<PackageInfo> temp = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            installedPackagesCache = new SoftReference<>(temp);
            return temp;
        } catch (Exception e) {
            // A failed query returns a fresh empty list and leaves the cache untouched, so the
            // next call tries again.
            return new ArrayList<>();
        }
    }

    @Nullable
    public static Object getActivityThread(@Nullable Context context) {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method m = activityThread.getMethod("currentActivityThread");
            m.setAccessible(true);
            Object currentActivityThread = m.invoke(null);
            if (currentActivityThread == null && context != null) {
                Application application = (Application) context.getApplicationContext();
                Field mLoadedApk = application.getClass().getField("mLoadedApk");
                mLoadedApk.setAccessible(true);
                Object apk = mLoadedApk.get(application);
                if (apk != null) {
                    Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                    mActivityThreadField.setAccessible(true);
                    currentActivityThread = mActivityThreadField.get(apk);
                }
            }
            return currentActivityThread;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Tries three sources in order, each used only when the one before gave an empty name. First,
     * getProcessName() called reflectively on the ActivityThread. Second, /proc/<pid>/cmdline.
     * Third, the running-process entry whose pid matches. The result is trimmed, and "" is
     * returned if all three fail.
     */
    public static String getProcessName() {
        String processName = null;
        try {
            Object currentActivityThreadObj = getActivityThread(MyApplication.getAppInstance());
            if (currentActivityThreadObj != null) {
                Method getProcessName = currentActivityThreadObj.getClass().getDeclaredMethod("getProcessName");
                getProcessName.setAccessible(true);
                processName = (String) getProcessName.invoke(currentActivityThreadObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            processName = null;
        }

        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            BufferedReader reader = null;
            try {
                // ISO-8859-1 maps every byte to exactly one char, so the raw bytes of cmdline are
                // read one-for-one.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
                int c;
                StringBuilder processName1 = new StringBuilder();
                // read() returns 0 at the NUL that ends the first argument and -1 at end of file;
                // the > 0 test stops at either, so only the first argument is kept.
                while ((c = reader.read()) > 0) {
                    processName1.append((char) c);
                }
                processName = processName1.toString().trim();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        if (TextUtils.isEmpty(processName)) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager mActivityManager = MyApplication.getActivityManager();
                List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();

                if (processes != null && processes.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return processName != null ? processName.trim() : "";
    }


    @NonNull
    public static DeviceEntity getDeviceEntity() {
        if (deviceInfo == null) {
            synchronized (LOCK) {
                if (deviceInfo == null) {
                    DeviceEntity entity = new DeviceEntity();
                    entity.setDeviceId(getAndroidId(MyApplication.getAppContext()));
                    entity.setDeviceBrand(Build.BRAND);
                    entity.setDeviceModel(Build.MODEL);
                    entity.setAndroidVersion(Build.VERSION.RELEASE);
                    entity.setAppSign("cleaner_master");
                    entity.setUiSystemVersion(Build.DISPLAY);
                    deviceInfo = entity;
                }
            }
        }
        deviceInfo.setAppVersion(getAppVersionName() + "(" + getAppVersionCode() + ")");
        return deviceInfo;
    }

    /**
     * Returns 1 instead of the real install time if the package lookup throws.
     */
    public static long getFirstInstallTime() {
        long times = 1;
        try {
            PackageManager manager = MyApplication.getAppInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication.getAppInstance().getPackageName(), 0);
            times = info.firstInstallTime;
        } catch (Exception ignored) {
        }
        return times;
    }

    public static String getAppVersionName() {
        return "2.13.10";
    }

    @Nullable
    public static Bitmap drawableToBitmap(final Drawable icon) {
        if (icon == null) {
            return null;
        }
        final Bitmap bitmap = BitmapUtils.drawableToBitmap(icon);
        Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() - DeviceUtils.dpToPx(8.0F));
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Not cached, unlike getInstalledPackagesCached; it asks for permission data, and
     * PackageManager exceptions reach the caller.
     */
    public static List<PackageInfo> getAllInstalledPackages() {
        final PackageManager pm = MyApplication.getAppInstance().getPackageManager();
        return pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
    }


    /**
     * DAY_OF_WEEK -1 moves the calendar back one day, so the query spans the last 24 hours using
     * weekly buckets. The results are sorted with ForegroundTimeComparator. Below Lollipop an
     * empty list is returned.
     */
    public static List<UsageStats> getUsageStatsList(Context context) {
        List<UsageStats> stats = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Calendar calendar = Calendar.getInstance();
            long endTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, calendar.getTimeInMillis(), endTime);
            Collections.sort(stats, new ForegroundTimeComparator());
        }
        return stats;
    }

    @SuppressWarnings("deprecation")
    public static boolean isAppRunningTop(@NonNull Context context, String packageName) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        final List<ActivityManager.RunningTaskInfo> infoList = manager.getRunningTasks(100);
        if (infoList.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo item : infoList) {
            if (item.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for system apps, and also when the package has no application info.
     *
     * @param info package to check
     */
    public static boolean isSystemApp(PackageInfo info) {
        final ApplicationInfo applicationInfo = info.applicationInfo;
        if (applicationInfo == null) {
            return true;
        }
        int flags = applicationInfo.flags;
        // Masks out FLAG_SYSTEM alone, so other flags in the value do not affect the result.
        return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }
}
