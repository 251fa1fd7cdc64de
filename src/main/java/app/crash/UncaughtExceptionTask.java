/*
 * Runnable that CrashHandler submits for each uncaught exception. It prints the stack trace,
 * appends it to the crash file, and then passes the exception to the previously installed handler
 * if there is one.
 */
package app.crash;

import android.os.Process;

public class UncaughtExceptionTask implements Runnable {
    public final CrashHandler handler;

    public final Throwable throwable;

    public final Thread thread;

    public UncaughtExceptionTask(CrashHandler handler, Throwable throwable, Thread thread) {
        this.handler = handler;
        this.throwable = throwable;
        this.thread = thread;
    }

    @Override
    public void run() {
        // With no previous handler, only a ThreadDeath kills the process here. Any Error thrown
        // during these steps is caught and dropped.
        try {
            throwable.printStackTrace();
            CrashLogWriter.writeCrashLog(throwable);
            // if defaultHandler is not null, call its method to process exception.
            if (CrashHandler.getDefaultHandler(handler) != null) {
                CrashHandler.getDefaultHandler(handler).uncaughtException(thread, throwable);
            } else if (throwable instanceof ThreadDeath) {
                Process.killProcess(Process.myPid());
            }
        } catch (Error error) {
            // ignored
        }
    }
}
