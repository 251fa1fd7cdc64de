/*
 * Runnable that, while the app is not in the foreground, opens DeskDialogActivity with the
 * third-day garbage message, a fixed image, a scan label and the caller's confirm intent. It reads
 * ForegroundTracker through the no-argument getInstance, so the tracker must be initialised first
 * or the run throws IllegalStateException.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class LargeGarbageDialogTask implements Runnable {

    public final Context context;

    public final Intent confirmIntent;

    public LargeGarbageDialogTask(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        // Evaluated at run time, so a task posted with a delay does nothing if an activity has
        // been resumed since.
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        Intent intent = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK lets a non-activity context start the activity; NO_USER_ACTION marks the launch
        // as not caused by the user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", context.getString(R.string.third_day_garbage_notification_content));
        intent.putExtra("img_id", R.drawable.real_time_protection_bitch);
        intent.putExtra("intent_confirm", confirmIntent);
        intent.putExtra("confirm_text", context.getString(R.string.scan));
        intent.putExtra("firebase_event", "large_garbige_push");
        // The start goes through the application instance, and the stored context is used only for
        // resources and the component.
        startActivityFromApplication(MyApplication.getApplicationInstance(), intent);
    }

    // Logs the call and starts the activity from the application context; a null intent is ignored.
    public static void startActivityFromApplication(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }

}
