/*
 * Runnable that does nothing while the app is in the foreground. Otherwise it builds an intent for
 * the desk dialog activity and starts it through the application instance. The intent carries the
 * overheating message, an icon, the caller's confirm intent, the button text and an analytics
 * event name.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class ExplorePushTask implements Runnable {
    public final Context context;
    public final Intent confirmIntent;

    public ExplorePushTask(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        boolean foreground = ForegroundTracker.getInstance().isForeground();
        if (foreground) return;

        Intent intent = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is needed because the launch goes through an Application context, not an
        // activity. NO_USER_ACTION marks the start as not triggered by the user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", context.getString(R.string.cpu_overheated_alert_2));
        intent.putExtra("img_id", R.drawable.ic_notify_sanitizer_bottle);
        intent.putExtra("intent_confirm", confirmIntent);
        intent.putExtra("confirm_text", context.getString(R.string.clean_now));
        intent.putExtra("firebase_event", "cleaner123_explore_push");
        startActivity(MyApplication.getApplicationInstance(), intent);
    }

    /**
     * A null intent returns without launching, although the log line is still written first.
     */
    public static void startActivity(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        application.startActivity(intent);
    }
}
