package app.crash;

public class CrashLogTree extends timber.log.Timber.Tree {
    public CrashLogTree() {
    }

    @Override
    public void log(int priority, String tag, String message,
                       Throwable throwable) {
        // Priorities 2 and 3 (Log.VERBOSE, Log.DEBUG) are dropped. 5 is WARN and 6 is ERROR.
        if (priority == 2 || priority == 3) {
            return;
        }

        LogHelper.logMessage(priority, tag, message);
        if (throwable != null) {
            // Only ERROR-level throwables reach the crash file.
            if (priority == 6) {
                LogHelper.recordCrash(throwable);
            } else if (priority == 5) {
                LogHelper.logException(throwable);
            }
        }
    }

}
