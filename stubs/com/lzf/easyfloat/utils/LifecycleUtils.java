// Stand-in for EasyFloat (not served here): tracks the app's activities to know the top activity and whether the app is in the foreground.
package com.lzf.easyfloat.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public final class LifecycleUtils {
    /** Told when the app enters/leaves the foreground and when an activity is destroyed. */
    public interface Observer {
        void onForegroundChanged(boolean foreground);

        void onActivityDestroyed(Activity activity);
    }

    private static Application application;
    private static WeakReference<Activity> topActivity;
    private static final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    private static final List<Observer> observers = new ArrayList<>();

    private LifecycleUtils() {
    }

    /** Starts tracking (once). context may be an Activity, which is then taken as the current one. */
    public static synchronized void init(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                topActivity = new WeakReference<>(activity);
                started.add(activity);
            }
        }
        if (application != null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        application = (Application) app;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                boolean wasForeground = !started.isEmpty();
                started.add(activity);
                if (!wasForeground) {
                    notifyForeground(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                boolean removed = started.remove(activity);
                if (removed && started.isEmpty()) {
                    notifyForeground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
                if (started.remove(activity) && started.isEmpty()) {
                    notifyForeground(false);
                }
                for (Observer o : new ArrayList<>(observers)) {
                    o.onActivityDestroyed(activity);
                }
            }
        });
    }

    private static void notifyForeground(boolean foreground) {
        for (Observer o : new ArrayList<>(observers)) {
            o.onForegroundChanged(foreground);
        }
    }

    public static void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static boolean isForeground() {
        return !started.isEmpty();
    }

    public static Activity getTopActivity() {
        Activity a = topActivity == null ? null : topActivity.get();
        return a == null || a.isFinishing() ? null : a;
    }

    /** The tracked application, or the process's application found through ActivityThread. */
    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                init((Application) app);
                return (Application) app;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not available
        }
        return null;
    }
}
