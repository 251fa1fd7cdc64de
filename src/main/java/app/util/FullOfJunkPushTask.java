/*
 * Runnable that, while the app is in the background, launches DeskDialogActivity in a new task
 * with a full-junk message and image, a "clean now" label and the caller's confirm intent. It also
 * passes an event name as an extra. In the foreground it does nothing. The static helper logs the
 * call and starts the intent through the application instance.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class FullOfJunkPushTask implements Runnable {
    /**
     * Stored as given and forwarded to the dialog under "intent_confirm".
     */
    public final Intent confirmIntent;
    public final Context context;

    public FullOfJunkPushTask(Context context, Intent intent) {
        this.context = context;
        this.confirmIntent = intent;
    }

    public void run() {
        if (!ForegroundTracker.getInstance().isForeground()) {
            Intent intent = new Intent(this.context, DeskDialogActivity.class);
            // An Application context cannot start an activity without NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("content", this.context.getString(R.string.str_full_garbage));
            intent.putExtra("img_id", R.drawable.ic_push_full_junk);
            intent.putExtra("intent_confirm", this.confirmIntent);
            intent.putExtra("confirm_text", this.context.getString(R.string.clean_now));
            intent.putExtra("firebase_event", "cleaner123_full_of_junk_push");
            startActivityWithLog(MyApplication.getApplicationInstance(), intent);
        }
    }

    public static void startActivityWithLog(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        // Null intents are skipped, but only after the log call.
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
