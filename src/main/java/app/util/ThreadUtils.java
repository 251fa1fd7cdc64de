/*
 * Shared executors and a main-thread handler. An 8-thread fixed pool runs immediate work, a
 * single-thread scheduler runs one-shot delays, and a 3-thread scheduled pool runs repeating
 * tasks. Helpers post work to the main looper or run it there.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService ioPool = Executors.newFixedThreadPool(8);
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public static ScheduledExecutorService delayedPool = Executors.newScheduledThreadPool(3);

    public static void execute(Runnable runnable) {
        ioPool.execute(runnable);
    }

    /**
     * With a fixed delay, the gap counts from the end of one run to the start of the next. If the
     * runnable throws, later runs are suppressed.
     */
    public static ScheduledFuture scheduleRepeating(@NonNull Runnable runnable,
                                                    long initialDelay,
                                                    long delay,
                                                    TimeUnit unit) {
        return delayedPool.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

    /**
     * All delayed tasks share one thread, so a long task holds back the others.
     */
    public static void scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        scheduler.schedule(runnable, delay, unit);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs inline when already on the main thread; otherwise it queues the runnable, so the call
     * can return before it runs.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
