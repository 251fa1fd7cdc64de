/*
 * Installs one process-wide handler for uncaught exceptions. init saves whatever default handler
 * was set before it. Each uncaught exception is then handed to ThreadUtils as an
 * UncaughtExceptionTask, which later forwards it to that saved handler.
 */
package app.crash;

import android.content.Context;

import app.util.ThreadUtils;

public class CrashHandler
        implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler instance =
            new CrashHandler();

    public Thread.UncaughtExceptionHandler defaultHandler;

    public Context appContext;

    /**
     * Static accessor that UncaughtExceptionTask uses to read the saved previous handler. It is
     * null until init runs, or if no default handler existed before.
     */
    public static Thread.UncaughtExceptionHandler getDefaultHandler(CrashHandler handler) {
        return handler.defaultHandler;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * The current default must be read before it is replaced. Otherwise the saved handler would be
     * this object, and forwarding would keep resubmitting the same exception.
     */
    public void init(Context context) {
        defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // set current instance as default handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ThreadUtils.execute(new UncaughtExceptionTask(this, throwable, thread));
    }
}
