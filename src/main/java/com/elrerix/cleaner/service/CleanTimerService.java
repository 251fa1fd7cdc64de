/*
 * Background service that runs repeating jobs while it lives and acknowledges purchases with the
 * server. A 5-minute job refreshes ad caches through the weakly held MainActivity, updates push
 * strategies, may trigger a purchase check, swaps the launcher icon while the main screen is
 * hidden, and broadcasts CLEAN_DAILY once the daily time has passed. A 1-minute job counts active
 * minutes in the alive_minutes preference as "timestamp,count". postAlive reports that count at
 * once and then hourly, but only when the last stored tick is at least three minutes old at
 * creation. Every future is kept in timers for onDestroy to cancel, and EventBus registration
 * spans onCreate to onDestroy.
 */
package com.elrerix.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.AckRequestEntity;
import com.elrerix.cleaner.entity.VersionEntity;
import com.elrerix.cleaner.entity.eventbus.UpPurchasesEvent;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.cleaner.listener.AppConstants;
import app.keepalive.CleanTimerTask;
import app.network.ApiClient;
import app.network.JsonCallback;
import app.ads.AdManager;
import analytics.AnalyticsLogger;
import app.billing.listeners.BillingManager;
import app.util.AppIconSwitcher;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.NetworkUtil;
import app.util.PrefsHelper;
import app.util.ThreadUtils;
import app.util.TimeFormatUtils;

import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class CleanTimerService extends Service {
    /**
     * Set from outside this class; the 5-minute job reads it and skips the ad refresh when it is
     * null or the activity has been collected, so the service never keeps a MainActivity alive.
     */
    public static WeakReference<MainActivity> mainActivityRef = null;
    /**
     * This instance's repeating jobs, cancelled in onDestroy so a recreated service does not add to them.
     */
    public final List<ScheduledFuture> timers = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate CleanTimerService");
        startAliveTimer();
        // 后台每隔5分钟执行一次
        timers.add(ThreadUtils.scheduleRepeating(() -> {
            // 刷新广告数据
            MainActivity mainActivity = mainActivityRef != null ? mainActivityRef.get() : null;
            if (mainActivity != null) {
                Timber.i("begin update AD cache ... thread-->%s", Thread.currentThread().getName());
                AdManager.refreshAll(mainActivity);
            }
            // 更新本地推送状态
            PushStrategyUpdate.updatePushStrategies();
            // Only while AppConstants.initialized is false are purchases re-queried and
            // UpPurchasesEvent posted; this same service handles it in obtainPurchases on a
            // background thread, using whatever BillingManager.getPurchases() holds at that
            // moment.
            if (!AppConstants.initialized) {
                BillingManager.getInstance().queryPurchases(false, true);
                EventBus.getDefault().post(new UpPurchasesEvent());
            }
            if (!MainActivity.sMainVisible) {
                AppIconSwitcher.updateLauncherIcon(getApplication());
            }
            // 检查进行日常补扫更新通知
            if (PrefsHelper.getBoolean2("clean_daily_enable", true) && !TimeFormatUtils.isToday(PrefsHelper.getLong2("clean_daily_push_time", 0L))) {
                // The reminder is gated on being enabled (default true) and on no push being
                // recorded today in clean_daily_push_time. From the target time on, the broadcast
                // goes out on every 5-minute tick until that preference is set to today.
                int hour = PrefsHelper.getInt2("clean_daily_hour", 20);
                int minute = PrefsHelper.getInt2("clean_daily_minute", 0);
                Calendar now = Calendar.getInstance();
                int nowHour = now.get(Calendar.HOUR_OF_DAY);
                // With the default 20:00, at 20:00 nowHour == hour and 0 >= 0, so it fires; at
                // 19:59 it does not; at 21:05 nowHour > hour, so it fires whatever the minutes.
                if (nowHour > hour || (nowHour == hour && now.get(Calendar.MINUTE) >= minute)) {
                    MyApplication.getApplicationInstance().sendBroadcast(new Intent("CLEAN_DAILY"));
                }
            }
        }, 5 * 60, 5 * 60, TimeUnit.SECONDS));
        EventBus.getDefault().register(this);
    }

    /**
     * 启动检测线程：一分钟轮询一次，累计活跃分钟数。
     */
    public final void startAliveTimer() {
        // Each minute reads "timestamp,count" and writes back the current time with count + 1; on
        // the very first tick the default "now,0" becomes "now,1". The stored timestamp therefore
        // marks the last tick, which the check below and postAlive rely on.
        timers.add(ThreadUtils.scheduleRepeating(() -> {
            long now = System.currentTimeMillis();
            String value = PrefsHelper.getString2("alive_minutes", now + ",0");
            long lastTime = Long.parseLong(value.split(",")[0]);
            int lastValue = Integer.parseInt(value.split(",")[1]);
            PrefsHelper.putStringAsync("alive_minutes", now + "," + (lastValue + 1));
        }, 60, 60, TimeUnit.SECONDS));
        // 活跃度检测标记时间位置
        long last = Long.parseLong(PrefsHelper.getString2("alive_minutes", "0,0").split(",")[0]);
        // This is read before the first tick fires, so it sees the previous instance's last tick;
        // the "0,0" default makes a first run always post. If that tick is under three minutes
        // old, as after a quick restart, neither the immediate nor the hourly report is set up for
        // this instance.
        if (System.currentTimeMillis() - last < 3 * 60 * 1000) {
            return;
        }
        startPostAliveTimer();
    }

    public final void postAlive() {
        try {
            long now = System.currentTimeMillis();
            String value = PrefsHelper.getString2("alive_minutes", now + ",0");
            long lastTime = Long.parseLong(value.split(",")[0]);
            int lastValue = Integer.parseInt(value.split(",")[1]);

            // 转json对象
            String gsonStr = JsonUtils.toJson(AppUtils.getDeviceEntity());
            // The device entity is serialized and reparsed as a JSONObject so that aliveDate (the
            // day of the last tick) and aliveMinutes can be added; a malformed preference or JSON
            // error is caught below and the report is skipped.
            JSONObject object = new JSONObject(gsonStr);
            object.put("aliveDate", DateUtils.formatTimestamp(lastTime, "yyyy-MM-dd"));
            object.put("aliveMinutes", lastValue);
            String json = "  json： " + object;
            ApiClient.getInstance().addUserAlive(new JsonCallback<VersionEntity>() {
                @Override
                public void onSuccess(VersionEntity representData) {
                    Timber.d("postAlive...GET()  success: ");
                    AnalyticsLogger.getInstance().logSimpleEvent("alive_data_resp");
                }

                @Override
                public void onError(String msg, String debugMsg) {
                    Timber.e("postAlive...onFailed: msg=" + msg + ", code=" + debugMsg);
                }
            }, object.toString());
            if (NetworkUtil.isNetworkAvailable(MyApplication.getDatabaseContext())) {
                AnalyticsLogger.getInstance().logSimpleEvent("alive_data_req");
            }
        } catch (Exception e) {
            Timber.e(e, "postAlive: ");
        }
    }


    /**
     * 上报活跃记录，之后每隔60分钟上报一次。
     */
    public final void startPostAliveTimer() {
        // The report is sent before the reset, so it carries the minutes counted so far; the count
        // then restarts at 0 stamped with the current time, written only if it was positive. Later
        // hourly reports do not reset it.
        postAlive();

        long now = System.currentTimeMillis();
        String value = PrefsHelper.getString2("alive_minutes", now + ",0");
        long lastTime = Long.parseLong(value.split(",")[0]);
        int lastValue = Integer.parseInt(value.split(",")[1]);
        if (lastValue > 0) {
            PrefsHelper.putStringAsync("alive_minutes", now + ",0");
        }

        timers.add(ThreadUtils.scheduleRepeating(() -> {
            postAlive();
        }, 60, 60, TimeUnit.MINUTES));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void obtainPurchases(UpPurchasesEvent upPurchasesEvent) {
        try {
            // 通知服务端，完成付费确认
            List<Purchase> purchaseList = BillingManager.getInstance().getPurchases();
            if (purchaseList == null || purchaseList.isEmpty()) {
                return;
            }
            Timber.d("obtainPurchases---准备提交购买订单数据--" + purchaseList.size());
            // Only the first purchase is sent. Its token is compared with the one saved on the
            // user entity after the last successful ack, so the same purchase is not submitted
            // twice; the token is saved only on success, so a failed call is retried on the next
            // event.
            Purchase purchase = purchaseList.get(0);
            final String freshToken = purchase.getPurchaseToken();
            if (freshToken.equals(MyApplication.getUserEntity().getLastPurchaseToken())) {
                Timber.d("obtainPurchases---已经提交过" + freshToken);
                return;
            }
            AckRequestEntity request = new AckRequestEntity();
            request.setOrderId(purchase.getOrderId());
            request.setAppSign(purchase.getSignature());
            request.setPackageName(purchase.getPackageName());
            request.setToken(freshToken);
            if (!purchase.getSkus().isEmpty()) {
                request.setSubscriptionId(purchase.getSkus().get(0));
            }
            ApiClient.getInstance().enqueueOrderAck(new JsonCallback<Object>() {
                @Override
                public void onSuccess(Object representData) {
                    Timber.d("ackSku...post()  success: ");
                    // 记录最后提交成功的token，避免反复提交,
                    MyApplication.getUserEntity().setLastPurchaseToken(freshToken);
                    // Inside the anonymous callback, this is the JsonCallback, not the service, so
                    // CleanTimerTask receives the callback object.
                    ThreadUtils.execute(new CleanTimerTask(this));
                }

                @Override
                public void onError(String msg, String debugMsg) {
                    Timber.e("ackSku...onFailed: msg=" + msg + ", code=" + debugMsg);
                }
            }, JsonUtils.toJson(request));
        } catch (Exception e) {
            Timber.e("obtainPurchases..onError");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ScheduledFuture timer : timers) {
            timer.cancel(false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
