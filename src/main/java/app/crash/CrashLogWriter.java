/*
 * Appends crash reports to one text file per day under the base directory given by FileUtils2.
 * Each report is a timestamp line, then app and device details, a blank line and the stack trace.
 * logInfo and logWarning have empty bodies, so writeCrashLog is the only method that writes
 * anything.
 */
package app.crash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elrerix.cleaner.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.FileUtils2;

public abstract class CrashLogWriter {
    public static final String logDirectory = FileUtils2.getBaseDirectory();

    public static void logInfo(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void writeCrashLog(Throwable ex) {
        // Any Exception raised here is swallowed, so it does not reach the crash path that called
        // this. That includes a failed package lookup or a file that cannot be opened.
        try {
            long timestamp = System.currentTimeMillis();
            // Both stamps come from the same millisecond value. The day-only pattern names the
            // file, so all crashes of one day share it, and the second-level pattern heads each
            // individual report.
            String time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timestamp));
            String now = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(timestamp));
            File file = new File(logDirectory + "/crash" + time + ".txt");
            // FileWriter is opened in append mode, so a second crash on the same day is added
            // after the first instead of replacing it.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            writer.println(now);
            writeDeviceInfo(writer);
            writer.println();
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Writes version name and version code joined by an underscore, then OS release and SDK level
     * joined the same way, then manufacturer, model and CPU ABI, one per line. A failed package
     * lookup throws NameNotFoundException, which writeCrashLog catches.
     */
    public static void writeDeviceInfo(PrintWriter writer) throws PackageManager.NameNotFoundException {
        PackageInfo info = MyApplication
                .getDatabaseContext()
                .getPackageManager()
                .getPackageInfo(MyApplication.getDatabaseContext().getPackageName(),
                        PackageManager.GET_META_DATA);
        writer.print("App Version: ");
        writer.print(info.versionName);
        writer.print('_');
        writer.println(info.versionCode);
        writer.print("OS Version: ");
        writer.print(Build.VERSION.RELEASE);
        writer.print("_");
        writer.println(Build.VERSION.SDK_INT);
        writer.print("Vendor: ");
        writer.println(Build.MANUFACTURER);
        writer.print("Model: ");
        writer.println(Build.MODEL);
        writer.print("CPU ABI: ");
        writer.println(Build.CPU_ABI);
    }

}
