/*
 * Runnable that shows an x-day prompt as a DeskDialogActivity when ForegroundTracker reports the
 * app is not in the foreground. Unlike a fixed message, the text shown is the caller's content
 * string; it is paired with the ic_push_x_day image, the caller's confirm Intent, an
 * R.string.clean button label and the findXDayNotCleanNotification event name. The activity is
 * started from the application instance through startActivityLogged.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class FindXDayNotification implements Runnable {
    public final Context context;
    public final String content;
    public final Intent confirmIntent;

    public FindXDayNotification(Context context, String content, Intent confirmIntent) {
        this.context = context;
        this.content = content;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        Intent intent = new Intent(context, DeskDialogActivity.class);
        // A non-Activity context requires NEW_TASK to start an activity; NO_USER_ACTION suppresses
        // onUserLeaveHint for whatever activity gets paused.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("img_id", R.drawable.ic_push_x_day);
        intent.putExtra("intent_confirm", confirmIntent);
        intent.putExtra("confirm_text", context.getString(R.string.clean));
        intent.putExtra("firebase_event", "findXDayNotCleanNotification");
        startActivityLogged(MyApplication.getApplicationInstance(), intent);
    }

    public static void startActivityLogged(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        // A null intent is logged, then skipped without starting anything.
        if (intent == null) return;
        application.startActivity(intent);
    }
}
