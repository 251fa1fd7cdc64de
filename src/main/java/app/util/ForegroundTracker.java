/*
 * Tracks whether the app has a resumed activity, as a singleton registered for activity lifecycle
 * callbacks. init, or getInstance with a context, must run once before the no-argument
 * getInstance, which throws otherwise. On resume it raises the count, sets foreground and clears
 * paused, and calls onForeground on listeners only on a switch from background. On pause it lowers
 * the count, sets paused, and replaces the pending ListenerNotifyTask with one delayed 500 ms,
 * which a resume within that time cancels.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elrerix.cleaner.SinglePixelActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    public static final String TAG = ForegroundTracker.class.getName();

    public static ForegroundTracker instance;

    /**
     * Resumed activities other than SinglePixelActivity; static and atomic so MusicServiceStarter
     * can read it later through getForegroundCount.
     */
    public static final AtomicInteger foregroundCount = new AtomicInteger(0);

    /**
     * Pauses do not clear foreground; within this class only setForeground writes it, while paused
     * stays true from a pause until the next resume.
     */
    public boolean foreground = false, paused = true;

    /**
     * Bound to the Looper of the thread that builds the tracker, so init must run on a thread that
     * has one, usually the main thread.
     */
    public Handler handler = new Handler();

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is iterating.
     */
    public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Last task posted by onActivityPaused, kept so a later pause or resume can cancel it.
     */
    public Runnable pendingCheck;

    public static ForegroundTracker getInstance()
    {
        if(instance == null)
        {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    public static ForegroundTracker getInstance(Context context)
    {
        if(instance == null)
        {
            // Try to initialise automatically with context
            Context appContext = context.getApplicationContext();
            // Only an Application can register lifecycle callbacks; any other context ends in the
            // exception below.
            if(appContext instanceof Application)
            {
                init((Application) appContext);
            }
            else
            {
                // Couldn't handle this automatically, throw new exception instead
                throw new IllegalStateException(
                        "Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    static public ForegroundTracker init(Application application)
    {
        // Repeated calls return the first instance and register nothing more.
        if(instance == null)
        {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }


    public void addListener(ForegroundListener listener)
    {
        listeners.add(listener);
    }

    public boolean isForeground()
    {
        return foreground;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        decrementCount(activity);
        paused = true;

        if(pendingCheck != null)
        {
            handler.removeCallbacks(pendingCheck);
        }
        // Cancelling first keeps at most one check queued: pausing one activity, then another 200
        // ms later, leaves only the second check, which runs 500 ms after that pause.
        handler.postDelayed(pendingCheck = new ListenerNotifyTask(this), 500);
    }

    public void removeListener(ForegroundListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        incrementCount(activity);

        paused = false;
        // Captured before foreground is set, so listeners hear only the switch from background,
        // not every resume.
        boolean wasBackground = !foreground;
        foreground = true;

        if(pendingCheck != null)
        {
            handler.removeCallbacks(pendingCheck);
        }

        if(wasBackground)
        {
            for(ForegroundListener listener : listeners)
            {
                try
                {
                    // Listeners are isolated: one that throws is logged and the rest are still
                    // called.
                    listener.onForeground();
                }
                catch(Exception exception)
                {
                    StringBuffer msg = new StringBuffer();
                    msg.append("Listener threw exception!:");
                    msg.append(exception.toString());
                    Timber.e(exception, msg.toString());
                }
            }
        }
    }

    public final void incrementCount(Activity activity) {
        // Null activities and SinglePixelActivity are skipped, so that activity neither raises nor
        // lowers the count.
        if (activity == null || activity instanceof SinglePixelActivity) {
            return;
        }
        foregroundCount.addAndGet(1);

        try {
            // Sends the cancel broadcast through the activity when the raised count is 1 or more;
            // a failure to send is only logged.
            if (foregroundCount.get() >= 1) {
                activity.sendBroadcast(new Intent("action_cancel_silent_music"));
            }
        }
        catch (Exception e) {
            Timber.e(e);
        }
    }

    public final void decrementCount(Activity activity) {
        if (activity == null || activity instanceof SinglePixelActivity) {
            return;
        }
        foregroundCount.decrementAndGet();

        try {
            // MusicServiceStarter checks the count again 500 ms later, so going from one activity
            // to the next (pause, then resume within that time) leaves the count at 1 and starts
            // nothing.
            ThreadUtils.postDelayed(new MusicServiceStarter(this), 500L);
        }
        catch (Exception e) {
            Timber.e(e);
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        /* unused */
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        /* unused */
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        /* unused */
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        /* unused */
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        /* unused */
    }

    public static AtomicInteger getForegroundCount() {
        return foregroundCount;
    }

    /**
     * Static accessors that let code outside the class read and write the instance fields.
     */
    public static boolean getForeground(ForegroundTracker tracker) {
        return tracker.foreground;
    }

    public static void setForeground(ForegroundTracker tracker, boolean foreground) {
        tracker.foreground = foreground;
    }

    public static boolean isPaused(ForegroundTracker tracker) {
        return tracker.paused;
    }

    public static List<ForegroundListener> getListeners(ForegroundTracker tracker) {
        return tracker.listeners;
    }

    public interface ForegroundListener
    {
        void onForeground();
        void onBackground();
    }
}
