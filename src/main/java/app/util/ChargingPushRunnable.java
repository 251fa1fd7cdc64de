/*
 * Shows a charging prompt when run, but only while ForegroundTracker reports the app is not in the
 * foreground. It launches DeskDialogActivity carrying the prompt text, an image resource, a
 * confirm label, an event name and the intent passed in, which is stored under "intent_confirm"
 * for the confirm action.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class ChargingPushRunnable implements Runnable {
    public final Context context;
    public final Intent intent;

    public ChargingPushRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        final boolean inForeground = ForegroundTracker.getInstance().isForeground();
        if (inForeground) {
            return;
        }
        final Intent intent1 = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is required because the start comes from the Application context rather than an
        // Activity. NO_USER_ACTION keeps the current activity from treating the launch as the user
        // leaving.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent1.putExtra("content", context.getString(R.string.push_charging_content));
        intent1.putExtra("img_id", R.drawable.ic_push_charging);
        intent1.putExtra("intent_confirm", intent);
        intent1.putExtra("confirm_text", context.getString(R.string.push_install));
        intent1.putExtra("firebase_event", "cleaner123_charging_push");
        startActivityLogged(MyApplication.getAppInstance(), intent1);
    }

    /**
     * Logs a fixed call-trace line through Logger.d before the null check, so a null intent is
     * still logged but never started.
     */
    public static void startActivityLogged(Application app, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        app.startActivity(intent);
    }
}
