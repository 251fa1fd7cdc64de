/*
 * Shows a low-power prompt when run while the app is not in the foreground. It builds an intent
 * for DeskDialogActivity that carries the message text, an icon, the confirm intent given at
 * construction, the confirm button label and an analytics event name, then starts it from the
 * application object.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

public class BatteryPushRunnable implements Runnable {
    public final Context context;
    public final Intent confirmIntent;

    public BatteryPushRunnable(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        Intent deskDialogIntent = new Intent(context, DeskDialogActivity.class);
        // NEW_TASK is needed because the activity is started from the application object, not from
        // an activity, and that start fails without it.
        deskDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        deskDialogIntent.putExtra("content", context
                .getString(R.string.low_power));
        deskDialogIntent.putExtra("img_id", R.drawable.ic_push_low_power);
        deskDialogIntent.putExtra("intent_confirm", confirmIntent);
        deskDialogIntent.putExtra("confirm_text", context.getString(R.string.power_saving));
        deskDialogIntent.putExtra("firebase_event",
                "cleaner123_battery_power_push");
        MyApplication.getApplicationInstance().startActivity(deskDialogIntent);
    }
}
