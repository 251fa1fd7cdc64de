/*
 * Timber tree that discards verbose and debug logs and passes every other message to LogHelper. A
 * throwable attached to an error log goes to crash recording, and one attached to a warning goes
 * to exception logging.
 */
package app.crash;

import android.util.Log;

public class CrashLogTree extends timber.log.Timber.Tree {
    public CrashLogTree() {
    }

    @Override
    public void log(int priority, String tag, String message,
                       Throwable throwable) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        LogHelper.logMessage(priority, tag, message);
        if (throwable != null) {
            if (priority == Log.ERROR) {
                LogHelper.recordCrash(throwable);
            } else if (priority == Log.WARN) {
                LogHelper.logException(throwable);
            }
        }
    }

}
