/*
 * Device and display helpers: root checks, dp and px conversion, external storage and memory
 * sizes, the ADB setting, and screen and status bar sizes. Storage sizes come from StatFs on the
 * external storage directory and are -1 when it is not mounted, and isAvailableStorageBelow
 * divides one by the other. Total memory is read once from /proc/meminfo and cached in a static
 * field, while available memory is asked of the ActivityManager on each call.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.elrerix.cleaner.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class DeviceUtils {

    /**
     * Total RAM in bytes from getTotalMemory; zero means not read yet, so a failed read is tried
     * again on the next call.
     */
    public static long cachedTotalMemory = 0;

    public static boolean isTestKeysBuild() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * A single existing path is enough; the list holds common su locations and one superuser APK.
     */
    public static boolean hasSuBinary() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if ((new File(path)).exists()) {
                return true;
            }
        }
        return false;
    }

    // True when the available share of external storage is below the given percentage.
    public static boolean isAvailableStorageBelow(int percent) {
        // Compares the float ratio of available to total bytes with percent/100: 2 GB free of 32
        // GB is 0.0625, below 0.10 for percent 10. When storage is unmounted both sizes are -1,
        // the ratio is 1, and the result is false for any percent up to 100.
        return getAvailableExternalStorage() * 1.0f / getTotalExternalStorage() < percent / 100.0f;
    }

    public static boolean hasSuCommand() {
        Process process = null;
        try {
            // Any first output line from which su means su was found; any failure, including a
            // missing which command, counts as not found.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return (in.readLine() != null);
        }
        catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * The cheaper file and tag checks run first and short-circuit before a process is launched.
     */
    public static boolean isDeviceRooted() {
        return DeviceUtils.isTestKeysBuild() || DeviceUtils.hasSuBinary() || DeviceUtils.hasSuCommand();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 2.625
        // is 26.25, plus 0.5 is 26.75, which truncates to 26.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        Context context = MyApplication.getApplicationInstance();
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 27 px at density 2.625 is about 10.29, plus 0.5
        // truncates to 10.
        return (int) (px / density + 0.5f);
    }

    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableExternalStorage()  {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getTotalExternalStorage() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = MyApplication.getActivityManager();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long getTotalMemory() {
        if (cachedTotalMemory != 0) {
            return cachedTotalMemory;
        }

        String memInfoPath = "/proc/meminfo";
        String firstLine;
        long totalKb = 0;
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            reader = new BufferedReader(fileReader, 8);
            firstLine = reader.readLine();
            if (firstLine!=null) {
                // For a first line such as "MemTotal: 3884720 kB", the text between ':' and the
                // first 'k' trims to 3884720, which times 1024 gives 3977953280 bytes.
                firstLine = firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim();
                totalKb = Integer.parseInt(firstLine);
                cachedTotalMemory = totalKb * 1024;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedTotalMemory;
    }

    public static boolean isAdbEnabled(Context context) {
        // Read as an int with default 0; only the value 1 counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public static int[] getScreenSize(Context context) {
        if(context == null) {
            context = MyApplication.getApplicationInstance();
        }
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Width first, then height, in pixels.
        int result[] = {metrics.widthPixels,metrics.heightPixels};
        return result;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the height taken by the status bar; it is 0
        // before layout or while the bar is hidden, hence the resource fallback.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarResourceHeight(activity);
        }
        return statusBarHeight;
    }

    public static int getStatusBarResourceHeight(Activity activity) {
        int result = 0;
        // Looks up the platform status_bar_height dimension; 0 is returned when that resource does
        // not exist.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
