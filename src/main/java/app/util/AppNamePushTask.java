/*
 * Runnable that, only while the app is not in the foreground, opens DeskDialogActivity in a new
 * task. The dialog is described through extras: the app name as content, a default image, the
 * caller's confirm intent, an "open" label and an event name. The static helper logs the call and
 * then starts the intent from the application instance.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.safedk.android.utils.Logger;

import me.jessyan.autosize.R;

public class AppNamePushTask implements Runnable {
    /**
     * Handed to the dialog unchanged under "intent_confirm".
     */
    public final Intent confirmIntent;
    public final Context context;

    public AppNamePushTask(Context context, Intent intent) {
        this.context = context;
        this.confirmIntent = intent;
    }

    public void run() {
        if (!ForegroundTracker.getInstance().isForeground()) {
            Intent intent = new Intent(this.context, DeskDialogActivity.class);
            // NEW_TASK is needed because the intent is started from an Application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("content", this.context.getString(R.string.app_name));
            intent.putExtra("img_id", com.elrerix.cleaner.R.drawable.desk_dialog_default_img);
            intent.putExtra("intent_confirm", this.confirmIntent);
            intent.putExtra("confirm_text", this.context.getString(com.elrerix.cleaner.R.string.open));
            intent.putExtra("firebase_event", "cleaner123_install_second_push");
            startActivityWithLog(MyApplication.getApplicationInstance(), intent);
        }
    }

    public static void startActivityWithLog(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped after the log line has already been written.
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
