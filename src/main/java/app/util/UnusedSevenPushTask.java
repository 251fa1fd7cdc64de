/*
 * Runnable that, when the app is not in the foreground, starts DeskDialogActivity in a new task.
 * The dialog gets extras for a "found need to safe" message, a default image, an "open" label, the
 * caller's confirm intent and an unused-seven event name. A foreground app gets no dialog. The
 * static helper logs and then launches through the application instance.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class UnusedSevenPushTask implements Runnable {
    /**
     * Forwarded as is under "intent_confirm" for the dialog to use.
     */
    public final Intent confirmIntent;
    public final Context context;

    public UnusedSevenPushTask(Context context, Intent intent) {
        this.context = context;
        this.confirmIntent = intent;
    }

    public void run() {
        if (!ForegroundTracker.getInstance().isForeground()) {
            Intent intent = new Intent(this.context, DeskDialogActivity.class);
            // NEW_TASK lets the Application context start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("content", this.context.getString(R.string.found_need_to_safe));
            intent.putExtra("img_id", R.drawable.desk_dialog_default_img);
            intent.putExtra("intent_confirm", this.confirmIntent);
            intent.putExtra("confirm_text", this.context.getString(R.string.open));
            intent.putExtra("firebase_event", "cleaner123_unused_seven_push");
            startActivityWithLog(MyApplication.getApplicationInstance(), intent);
        }
    }

    public static void startActivityWithLog(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        // A null intent ends the call after the log line.
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
