/*
 * Pops a desk dialog offering APK deletion, but only while the app is not in the foreground. The
 * intent extras carry the message, icon resource, an intent to fire on confirm, the confirm label
 * and an analytics event name.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

public class DeleteApkPushTask implements Runnable {
    public final Context context;
    public final Intent confirmIntent;

    public DeleteApkPushTask(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getInstance().isForeground()) return;
        Intent i = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is required because the start goes through the application object, not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        i.putExtra("content", context.getString(R.string.apk_delete_push));
        i.putExtra("img_id", R.drawable.icon_delete_apk_push);
        i.putExtra("intent_confirm", confirmIntent);
        i.putExtra("confirm_text", context.getString(R.string.clean));
        i.putExtra("firebase_event", "delete_apk_push");

        MyApplication.getInstance().startActivity(i);
    }
}
