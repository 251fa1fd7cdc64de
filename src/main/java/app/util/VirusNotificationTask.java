/*
 * Runnable that opens DeskDialogActivity with a virus image and the given text, but only while the
 * app is not in the foreground. The launch intent carries the text, the image resource, the intent
 * to run on confirm, the confirm button label and an event name. The dialog is started from the
 * application instance, while the stored context only builds the intent and the label.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class VirusNotificationTask implements Runnable {

    @Override
    public void run() {
        // Returns early when ForegroundTracker reports the app in the foreground, so the prompt is
        // raised only from the background.
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        Intent intent = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is required because the activity is started from the application instance
        // rather than an activity; NO_USER_ACTION marks the launch as not user-initiated.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("img_id", R.drawable.virus);
        intent.putExtra("intent_confirm", confirmIntent);
        intent.putExtra("confirm_text", context.getString(R.string.immediate_start));
        intent.putExtra("firebase_event", "virus_san_noti_push");

        startActivity(MyApplication.getApplicationInstance(), intent);
    }

    public final Context context;
    public final String content;
    public final Intent confirmIntent;

    public VirusNotificationTask(Context context, String content, Intent confirmIntent) {
        this.context = context;
        this.content = content;
        this.confirmIntent = confirmIntent;
    }

    public static void startActivity(Application application, Intent intent) {
        // Logs a fixed call-trace line and ignores a null intent.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
