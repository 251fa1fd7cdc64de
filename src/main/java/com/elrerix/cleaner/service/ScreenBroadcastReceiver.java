/*
 * Reacts to screen-state broadcasts. Screen off and screen on both try to open ChargeLockActivity
 * when the charge_lock_open preference is set. Screen off starts the SinglePixelManager activity,
 * while screen on finishes it and refreshes the badge. User presence refreshes the badge one
 * second later.
 */
package com.elrerix.cleaner.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elrerix.cleaner.mvp.lock.ChargeLockActivity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import app.keepalive.SinglePixelManager;
import app.util.PrefsHelper;

import timber.log.Timber;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public final void showChargeLockActivity(Context context) {
        boolean isChargeLockOpen = PrefsHelper.getBoolean2("charge_lock_open", false);
        if (isChargeLockOpen) {
            Intent chargeLockIntent = new Intent(context, ChargeLockActivity.class);
            chargeLockIntent.setPackage(context.getPackageName());
            chargeLockIntent.addFlags(814415876);

            // The explicit intent is wrapped in a one-shot, immutable PendingIntent and sent right
            // away; a CanceledException is only printed.
            PendingIntent chargeLockPendingIntent = PendingIntent.getActivity(context, 0, chargeLockIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            try {
                chargeLockPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.d("广播Action = " + action);
        // Exceptions from the handlers, including the one a null action causes, are printed rather
        // than thrown out of onReceive.
        try {
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Timber.d("锁屏");
                showChargeLockActivity(context);
                SinglePixelManager.getInstance(context).startPixelActivity();

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Timber.d("解锁");
                showChargeLockActivity(context);

                SinglePixelManager.getInstance(context).finishActivity();
                PushStrategyUpdate.showBadge(context);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Timber.d("开屏");
                // new Handler() binds to the looper of the thread running onReceive; the badge
                // refresh runs 1000 ms after the user-present broadcast.
                new Handler().postDelayed(() -> PushStrategyUpdate.showBadge(context), 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
