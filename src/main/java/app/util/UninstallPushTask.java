/*
 * Pops a general cleaning prompt through the desk dialog activity, but only while the app is not
 * in the foreground. The extras give the message, icon, an intent fired on confirm, the confirm
 * label and the analytics event name.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

public class UninstallPushTask implements Runnable {
    public final Context context;
    public final Intent confirmIntent;

    public UninstallPushTask(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getInstance().isForeground()) return;
        Intent i = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is needed since startActivity runs on the application instance; NO_USER_ACTION
        // marks the launch as not started by the user.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        i.putExtra("content", context.getString(R.string.general_desc));
        i.putExtra("img_id", R.drawable.ic_general_push);
        i.putExtra("intent_confirm", confirmIntent);
        i.putExtra("confirm_text", context.getString(R.string.clean));
        i.putExtra("firebase_event", "cleaner123_uninstall_push");
        MyApplication.getInstance().startActivity(i);
    }
}
