/*
 * Starts SinglePixelActivity and keeps a weak reference to an activity it is given, so it can
 * finish it later; one shared instance keeps its first caller's context.
 */
package app.keepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.SinglePixelActivity;

import java.lang.ref.WeakReference;

public class SinglePixelManager {
    public Context context;

    public static SinglePixelManager instance;

    /**
     * Weak, so the statically held manager does not keep a finished activity alive.
     */
    public WeakReference<Activity> activityRef;

    public SinglePixelManager(Context context) {
        this.context = context;
    }

    public static SinglePixelManager getInstance(Context context) {
        if (instance == null) {
            instance = new SinglePixelManager(context);
        }
        return instance;
    }

    public void finishActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }

            // The reference is dropped even if the activity was already collected, so a second
            // call does nothing.
            activityRef.clear();
            activityRef = null;
        }
    }


    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void startPixelActivity() {
        Intent intent = new Intent(context, SinglePixelActivity.class);
        // NEW_TASK allows starting from a non-Activity context; SINGLE_TOP avoids stacking a
        // second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
