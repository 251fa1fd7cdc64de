/*
 * A Runnable that does something only while ForegroundTracker reports the app is not in the
 * foreground. It then opens DeskDialogActivity as a new task, passing a message, an image, button
 * text, an event name and the stored intent to run on confirm.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class FootprintPushTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public FootprintPushTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();

        boolean isForeground = foregroundTracker.isForeground();
        if (isForeground) {
            return;
        }

        // This local intent shadows the field, which travels as the "intent_confirm" extra.
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the application context rather
        // than an activity.
        Intent intent = new Intent(context, DeskDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", context.getString(R.string.work_push_content));
        intent.putExtra("img_id", R.drawable.icon_holidy_brook);
        intent.putExtra("intent_confirm", this.intent);
        intent.putExtra("confirm_text", context.getString(R.string.clean_now));
        intent.putExtra("firebase_event", "cleaner123_footprint_push");
        startActivityLogged(MyApplication.getApplicationInstance(), intent);

    }

    /**
     * 记录日志后启动Activity，intent 为空时不处理
     */
    public static void startActivityLogged(Application application, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
