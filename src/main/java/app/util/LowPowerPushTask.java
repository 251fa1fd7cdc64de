package app.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrerix.cleaner.DeskDialogActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

/**
 * Shows the low power push as a desk dialog, and only while the app is in the background. The
 * texts are the ones of the LOW_POWER notification in PushStrategyUpdate.showLowPowerPush.
 */
public class LowPowerPushTask implements Runnable {
    public final Context context;
    public final Intent confirmIntent;

    public LowPowerPushTask(Context context, Intent confirmIntent) {
        this.context = context;
        this.confirmIntent = confirmIntent;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        Intent intent = new Intent(context, DeskDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("content", context.getString(R.string.low_power));
        intent.putExtra("img_id", R.drawable.ic_battery_low);
        intent.putExtra("intent_confirm", confirmIntent);
        intent.putExtra("confirm_text", context.getString(R.string.clean));
        intent.putExtra("firebase_event", "cleaner123_low_power_push");
        startActivity(MyApplication.getApplicationInstance(), intent);
    }

    /**
     * A null intent is ignored.
     */
    public static void startActivity(Application application, Intent intent) {
        if (intent == null) return;
        application.startActivity(intent);
    }
}
