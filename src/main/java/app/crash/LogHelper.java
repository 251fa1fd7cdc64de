/*
 * Thin forwarding layer between CrashLogTree and CrashLogWriter. Crashes go to the daily crash
 * file, warning messages go to logWarning, and logException does nothing.
 */
package app.crash;

import android.util.Log;

public abstract class LogHelper {

    public static void recordCrash(Throwable ex) {
        CrashLogWriter.writeCrashLog(ex);
    }

    public static void logException(Throwable ex) {
    }

    public static void logMessage(int priority, String tag, String message) {
        if (priority == Log.WARN) {
            CrashLogWriter.logWarning(message);
        }
    }


}
