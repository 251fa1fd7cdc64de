/*
 * Shows a confirmation dialog after a cleaning run, but only while the app is in the background.
 * run() checks ForegroundTracker, then builds an Intent for DeskDialogActivity carrying text, an
 * icon id, the caller's confirm Intent, a button label and an event name, and starts it through
 * the application instance. The context and confirm Intent are fixed at construction, so every run
 * of one instance posts the same dialog.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.safedk.android.utils.Logger;

public class CleanedPushRunnable implements Runnable{
    public final Context mContext;
    public final Intent mConfirmIntent;

    public CleanedPushRunnable(Context mContext, Intent confirmIntent) {
        this.mContext = mContext;
        this.mConfirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        // 若應用正在前景則不跳出提示
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }

        Intent intent = new Intent(mContext, DeskDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the launch goes through the Application
        // context, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", mContext.getString(R.string.protector_push_clean_after));
        intent.putExtra("img_id", R.drawable.icon_toolbar_protector);
        intent.putExtra("intent_confirm", mConfirmIntent);
        intent.putExtra("confirm_text", mContext.getString(R.string.safe_pop_ok));
        intent.putExtra("firebase_event","cleaner123_cleaned_push");

        startActivitySafely(MyApplication.getApplicationInstance(),
                intent);
    }

    // 記錄呼叫後啟動 Activity，Intent 為 null 時略過
    public static void startActivitySafely(Application application, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }
}
