/*
 * Foreground service that keeps an ongoing custom notification, id 113, showing junk size, memory
 * use, battery level and temperature, with tap targets into the app's features. onCreate registers
 * with EventBus, binds AssistantService and creates the notification channel. Each onStartCommand
 * shows the notification, restarts a per-minute memory poller, and loads cached paths and push
 * strategies on a worker thread. Values reach the views through refreshValues after a rebuild, or
 * through main-thread EventBus events that are applied only when isSignificantChange sees a large
 * enough move. checkUpdateThrottle counts those updates and rebuilds the notification after 100,
 * and onDestroy asks for the service to be started again.
 */
package com.elrerix.cleaner.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.eventbus.ResidentNotificationEvent;
import com.elrerix.cleaner.entity.eventbus.TempUnitChangeEvent;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.cleaner.listener.AppConstants;
import app.cleaner.listener.AppConstants.Intensity;
import app.aidl.keepalive.KeepAlive;
import app.dialog.CircleProgressDrawable;
import app.util.BitmapUtils;
import app.util.DeviceUtils;
import app.util.FlashLightHelper;
import app.util.VersionUpdater;
import app.util.LocaleUtils;
import app.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import static app.cleaner.listener.AppConstants.FeatureType.ACCELERATE;
import static app.cleaner.listener.AppConstants.FeatureType.BATTERY;
import static app.cleaner.listener.AppConstants.FeatureType.CLEAN;
import static app.cleaner.listener.AppConstants.FeatureType.COOLING;

public class KeepAliveService extends Service {
    public NotificationManagerCompat notificationManager = null;
    public NotificationChannelCompat notificationChannel;
    public RemoteViews remoteViews = null;
    public NotificationCompat.Builder notificationBuilder = null;
    public Notification notification = null;
    /**
     * Last values shown in the notification. Zero means not yet read, so refreshValues fills it
     * from its source; isSignificantChange uses each as the baseline and replaces it only when a
     * threshold is crossed.
     */
    public long cleanBytes = 0;
    public long accelerateBytes = 0;
    public int coolingTemp = 0;
    public int batteryLevel = 0;
    /**
     * Kept so a repeated onStartCommand, or onDestroy, can cancel the per-minute poller.
     */
    public ScheduledFuture updateTask = null;
    /**
     * Counts update passes since the last rebuild; checkUpdateThrottle rebuilds the notification
     * once it goes past 100.
     */
    public final AtomicInteger updateCount = new AtomicInteger(0);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Timber.tag("zfr").d("onBind");
        // A client binding here gets the AIDL stub and can call getName on it.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag("dsc").d("onCreate KeepAliveService");
        try {
            // EventBus throws if this object is already registered; that and any other
            // registration failure is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
        bindAssistant();
        createNotificationChannel();
        // 初始化闪光灯广播
        FlashLightHelper.registerTorchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The per-minute poller belongs to this instance; the restarted one schedules its own.
        if (updateTask != null)
            updateTask.cancel(true);
        // Unregister and leave the foreground first, then ask for a new start (a
        // foreground-service start from Android O) and call showForeground; any Throwable, such as
        // the system refusing the start, is swallowed.
        try {
            EventBus.getDefault().unregister(this);
            stopForeground(true);
            // 被销毁后重新启动服务
            Intent intent = new Intent(MyApplication.getDatabaseContext(), KeepAliveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            showForeground();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind rather than onBind when clients bind again
        // after all have unbound.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.tag("dsc").w("onStartCommand--" + startId);
        // Runs before showForeground, which reads string resources for the notification.
        LocaleUtils.applySavedLanguage(this);
        // Cancelling the previous poller keeps a single per-minute poller however many start
        // commands arrive.
        if (updateTask != null)
            updateTask.cancel(true);
        showForeground();
        // Every 60 seconds posts the free memory as an accelerate event; receiveUpdateEvent
        // handles it on the main thread and redraws only on a change of at least 5% of total
        // memory.
        updateTask = ThreadUtils.scheduleRepeating(() -> {
            Timber.i("begin update notification... thread-->" + Thread.currentThread().getName());
            EventBus.getDefault().post(new ResidentNotificationEvent(ResidentNotificationEvent.FLAG_ACCELERATE, DeviceUtils.getAvailableMemory()));
        }, 60, 60, TimeUnit.SECONDS);
        // 异步加载垃圾路径
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                VersionUpdater.loadCachedPaths();
                PushStrategyUpdate.updatePushStrategies();
            }
        });

        return START_STICKY;
    }

    /**
     * 创建通知栏通道
     */
    public final void createNotificationChannel() {
        // The manager is refreshed on each call, but the channel is built and registered once per
        // instance, silent and with no lights, vibration or badge. Its id must match the one the
        // builder in showForeground uses.
        notificationManager = NotificationManagerCompat.from(this);
        // 创建一个channel对象
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannelCompat.Builder("channel_id_foreground", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(getString(R.string.app_resident_entrance_service))
                    .setLightsEnabled(false)
                    .setVibrationEnabled(false).setVibrationPattern(new long[]{0})
                    .setSound(null, null).setShowBadge(false)
                    .build();
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 显示通知栏。
     */
    public final void showForeground() {
        // Rebuilds when the manager, the notification or the views are missing;
        // checkUpdateThrottle nulls notification to force this path. Otherwise the existing
        // notification is only re-posted through startForeground.
        boolean noBuild = notificationManager == null || notification == null || remoteViews == null;
        if (noBuild) {
            createNotificationChannel();
            // From Android O the platform channel is looked up by id to mark it fully visible on
            // the lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置锁屏可见  VISIBILITY_PUBLIC完全可见
                notificationManager.getNotificationChannel(notificationChannel.getId()).setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            remoteViews = new RemoteViews(getPackageName(), R.layout.app_notify_resident);
            // 清理垃圾
            Intent sweepIntent = new Intent(getString(R.string.app_uuid_clean));
            sweepIntent.putExtra("event_sign", "resident");
            // All tap targets use request code 0. PendingIntents with the same code are told apart
            // by their intents, here by action, so each target keeps its own, and
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching one. FLAG_IMMUTABLE is
            // required when targeting Android S and above.
            remoteViews.setOnClickPendingIntent(R.id.layout_clean, PendingIntent.getActivity(this, 0, sweepIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 加速
            Intent accelerateIntent = new Intent(getString(R.string.app_uuid_accelerate));
            accelerateIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.iv_accelerate, PendingIntent.getActivity(this, 0, accelerateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 降温
            Intent cooledIntent = new Intent(getString(R.string.app_uuid_cooled));
            cooledIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.layout_cooled, PendingIntent.getActivity(this, 0, cooledIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 省电
            Intent batteryIntent = new Intent(getString(R.string.app_uuid_save));
            batteryIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.layout_battery, PendingIntent.getActivity(this, 0, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 工具助手
            Intent toolsIntent = new Intent(getString(R.string.app_uuid_tools));
            toolsIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.iv_tools, PendingIntent.getActivity(this, 0, toolsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Intent shortcutIntent = new Intent(getString(R.string.intent_action_search));
            shortcutIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.notify_resident_search, PendingIntent.getActivity(this, 0, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 闪光灯广播通知闪光灯
            Intent flashlightIntent = new Intent("action_toggle_flash_light");
            flashlightIntent.putExtra("event_sign", "resident");
            // The flashlight toggle is sent as a broadcast instead of opening an activity.
            remoteViews.setOnClickPendingIntent(R.id.iv_flashlight, PendingIntent.getBroadcast(this, 0, flashlightIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // 手电筒
            Intent flashIntent = new Intent(getString(R.string.app_uuid_flashlight));
            flashIntent.putExtra("event_sign", "resident");
            remoteViews.setOnClickPendingIntent(R.id.iv_flash, PendingIntent.getActivity(this, 0, flashIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            remoteViews.setTextViewText(R.id.tv_accelerate, getString(R.string.app_accelerate));
            remoteViews.setTextViewText(R.id.tv_battery, getString(R.string.app_save));
            remoteViews.setTextViewText(R.id.tv_clean_label, getString(R.string.app_clean));
            remoteViews.setTextViewText(R.id.tv_cooled_label, getString(R.string.app_cooled));

            notificationBuilder = new NotificationCompat.Builder(this, "channel_id_foreground")
                    .setShowWhen(true).setWhen(0)
                    .setCustomContentView(remoteViews).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                    .setVibrate(null).setLights(Color.TRANSPARENT, 0, 0)
                    .setSound(null)
                    .setSmallIcon(R.mipmap.line_icon).setPriority(NotificationCompat.PRIORITY_HIGH);
            notification = notificationBuilder.build();
            // The ongoing and no-clear flags keep the user from swiping the notification away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }
        // Id 113 is shared by startForeground, every notify and the cancel in checkUpdateThrottle;
        // they must stay equal for updates to land on this notification.
        startForeground(113, notification);
        // Values are filled only after a rebuild, because fresh views start without them.
        if (noBuild) {
            refreshValues();
        }
    }

    /**
     * 刷新数值。
     */
    public final void refreshValues() {
        // When called from a rebuild the counter was just reset, so this pass goes through and
        // brings the counter to 1.
        if (!checkUpdateThrottle()) return;
        Timber.i("updateDates: --------begin update-------   thread-->" + Thread.currentThread());
        if (cleanBytes == 0) {
            cleanBytes = VersionUpdater.totalSize();
        }
        updateRemoteView(CLEAN, "" + cleanBytes);
        if (accelerateBytes == 0) {
            accelerateBytes = DeviceUtils.getAvailableMemory();
        }
        // The accelerate value is the free-memory ratio: 2 GiB free of 8 GiB gives "0.25", which
        // updateRemoteView shows as 75% used.
        updateRemoteView(ACCELERATE, "" + accelerateBytes * 1.0 / DeviceUtils.getTotalMemory());
        if (batteryLevel == 0) {
            batteryLevel = BatteryStateUtil.level;
        }
        // The battery text comes from BatteryStateUtil.level directly, not from the cached
        // batteryLevel.
        updateRemoteView(BATTERY, "" + BatteryStateUtil.level);
        if (coolingTemp == 0) {
            coolingTemp = BatteryStateUtil.temperature;
        }
        // The stored temperature is divided by 10, so 352 is passed as "35.2".
        updateRemoteView(COOLING, "" + (float) coolingTemp / 10);
        if (notificationManager != null && notification != null) {
            notificationManager.notify(113, notification);
        }
        // 桌面角标数值
        PushStrategyUpdate.showBadge(this);
    }

    /**
     * 界面刷新相关代码
     *
     * @param type
     * @param value
     */
    public final void updateRemoteView(@NonNull AppConstants.FeatureType type, String value) {
        // Changes only the RemoteViews; callers must notify id 113 afterwards to show them. The
        // intensity from VersionUpdater.resolveLevel picks the look, and a level a branch does not
        // handle leaves that feature's views as they were.
        if (remoteViews == null) return;
        Intensity intensity = VersionUpdater.resolveLevel(type, value);
        switch (type) {
            case CLEAN:
                if (intensity == Intensity.SLIGHT || intensity == Intensity.HARD) {
                    remoteViews.setViewVisibility(R.id.tv_clean, View.INVISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_clean, View.VISIBLE);
                } else if (intensity == Intensity.SERIOUS) {
                    remoteViews.setViewVisibility(R.id.tv_clean, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_clean, View.INVISIBLE);
                    long mb = Long.parseLong(value);
                    // At SERIOUS the size is shown as text: bytes are rounded up to MB and, from
                    // 1024 MB, rounded up again to GB. 1,572,864,000 bytes are 1500 MB, so
                    // ceil(1500 / 1024) gives "2GB".
                    int unCleanM = (int) Math.ceil((double) mb * 1.0 / (1024 * 1024));
                    String unit = "MB";
                    if (unCleanM >= 1024) {
                        unit = "GB";
                        unCleanM = (int) Math.ceil((double) unCleanM * 1.0 / (1024));
                    }
                    remoteViews.setTextViewText(R.id.tv_clean, unCleanM + unit);
                }
                break;
            case ACCELERATE://浮点类型传递 100 内存占比
                // value is the free ratio, so rate is the used share; the (int) cast truncates, so
                // 0.747 shows as 74%. The ring is drawn into a bitmap because RemoteViews cannot
                // hold a Drawable object.
                double rate = 1 - Double.parseDouble(value);
                int endColor;
                int startColor;
                int textColor;
                if (intensity == Intensity.SLIGHT) {//健康
                    startColor = R.color.app_green_start;
                    endColor = R.color.assist_status_color_2;
                    textColor = R.color.assist_status_color_2;
                } else if (intensity == Intensity.HARD) {//高级
                    startColor = R.color.app_red_start;
                    endColor = R.color.assist_status_color_3;
                    textColor = R.color.assist_status_color_3;
                } else if (intensity == Intensity.SERIOUS) {//中级
                    startColor = R.color.app_orange_orange_start;
                    endColor = R.color.assist_status_color_1;
                    textColor = R.color.assist_status_color_1;
                } else {
                    return;
                }
                remoteViews.setTextViewText(R.id.tv_value, (int) (rate * 100) + "%");
                remoteViews.setTextColor(R.id.tv_value, ContextCompat.getColor(this, textColor));
                CircleProgressDrawable drawable = new CircleProgressDrawable((int) (rate * 100),
                        DeviceUtils.dpToPx(33.0f), DeviceUtils.dpToPx(33.0f), ContextCompat.getColor(this, startColor),
                        ContextCompat.getColor(this, endColor), DeviceUtils.dpToPx(4.0f));
                Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                remoteViews.setImageViewBitmap(R.id.pb_circle, bitmap);
                break;
            case BATTERY:
                // HARD maps to the _3 icon and SERIOUS to _2; any other level keeps the current
                // icon.
                switch (intensity) {
                    case SLIGHT:
                        remoteViews.setInt(R.id.iv_battery, "setImageResource", R.mipmap.app_assist_battery_1);
                        break;
                    case HARD:
                        remoteViews.setInt(R.id.iv_battery, "setImageResource", R.mipmap.app_assist_battery_3);
                        break;
                    case SERIOUS:
                        remoteViews.setInt(R.id.iv_battery, "setImageResource", R.mipmap.app_assist_battery_2);
                        break;
                    default:

                }
                break;
            case COOLING:
                if (intensity == Intensity.SLIGHT) {
                    remoteViews.setViewVisibility(R.id.tv_cooled, View.INVISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_cooled, View.VISIBLE);
                } else {
                    // value arrives already divided by 10, as refreshValues and receiveUpdateEvent
                    // pass it; it is converted only when the Fahrenheit flag is set, then
                    // formatted with the unit.
                    float i = Float.valueOf(value);
                    //如果当前温度单位是华氏温度
                    if (BatteryStateUtil.fahrenheit.get()) {
                        i = BatteryStateUtil.convertTemperature(true, i);
                    }
                    int color;
                    if (intensity == Intensity.HARD) {
                        color = R.color.assist_status_color_3;
                    } else if (intensity == Intensity.SERIOUS) {
                        color = R.color.assist_status_color_1;
                    } else {
                        return;
                    }
                    remoteViews.setViewVisibility(R.id.tv_cooled, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iv_cooled, View.INVISIBLE);
                    remoteViews.setTextViewText(R.id.tv_cooled, BatteryStateUtil.decimalFormat.format(i) + BatteryStateUtil.getTempUnit());
                    remoteViews.setTextColor(R.id.tv_cooled, ContextCompat.getColor(this, color));
                }
                break;
            default:
        }
    }

    public final KeepAlive.KeepAliveStub binder = new KeepAlive.KeepAliveStub() {
        @Override
        public String getName() {
            return "我是 KeepAliveService";
        }
    };

    /**
     * Logs the peer's name on connect and binds again on disconnect.
     */
    public ServiceConnection assistantConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            KeepAlive My_Binder = KeepAlive.KeepAliveStub.asInterface(binder);
            if (My_Binder != null) {
                try {
                    Timber.tag("zfr").d("收到AssistantService的数据：name=" + My_Binder.getName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindAssistant();
        }
    };

    public void bindAssistant() {
        try {
            Intent intent = new Intent(MyApplication.getDatabaseContext(), AssistantService.class);
            // BIND_AUTO_CREATE starts AssistantService if it is not running; any binding failure
            // is ignored.
            bindService(intent, assistantConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * 接收通知栏更新事件 主线程
     *
     * @param residentEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUpdateEvent(ResidentNotificationEvent residentEvent) {
        // Every event counts toward the throttle, even one that changes nothing. Argument types
        // depend on the flag: battery level and temperature as Integer, clean bytes and free
        // memory as Long; a wrong type throws ClassCastException, which is caught below.
        try {
            Timber.d("receiveUpdateEvent...%s", residentEvent.toString());
            if (!checkUpdateThrottle()) return;
            boolean show = false;

            byte flag = residentEvent.getWhat();
            // This is an exact match on the combined flag, so an event carrying battery alone or
            // cooling alone matches no branch.
            if (flag == (ResidentNotificationEvent.FLAG_BATTERY | ResidentNotificationEvent.FLAG_COOLING)) {
                Integer batteryArg = (Integer) residentEvent.getArgument(0);
                Integer coolingArg = (Integer) residentEvent.getArgument(1);
                if (isSignificantChange(BATTERY, batteryArg)) {
                    show = true;
                    updateRemoteView(BATTERY, batteryArg + "");
                }
                if (isSignificantChange(COOLING, coolingArg)) {
                    show = true;
                    updateRemoteView(COOLING, coolingArg / 10f + "");
                }
            } else if (flag == ResidentNotificationEvent.FLAG_CLEAN) {
                Long cleanArg = (Long) residentEvent.getArgument(0);
                if (isSignificantChange(CLEAN, cleanArg)) {
                    show = true;
                    updateRemoteView(CLEAN, cleanArg + "");
                }
            } else if (flag == ResidentNotificationEvent.FLAG_ACCELERATE) {
                Long accelArg = (Long) residentEvent.getArgument(0);
                if (isSignificantChange(ACCELERATE, accelArg)) {
                    show = true;
                    // Free bytes become a free ratio here, the same form refreshValues passes.
                    updateRemoteView(ACCELERATE, accelArg * 1.0 / DeviceUtils.getTotalMemory() + "");
                }
            }
            // The notification is re-posted only when at least one value passed its threshold.
            if (show && notificationManager != null && notification != null) {
                notificationManager.notify(113, notification);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTempUnitChange(TempUnitChangeEvent changeEvent) {
        if (!checkUpdateThrottle()) return;
        // Redraws the temperature without a threshold check, so the new unit shows at once.
        updateRemoteView(COOLING, BatteryStateUtil.getTemperature(false) + "");
        if (notificationManager != null && notification != null) {
            notificationManager.notify(113, notification);
        }
    }

    /**
     * Compares with the cached value and updates the cache only when the threshold is met, so slow
     * drift accumulates against the last shown value: with 100 MiB cached, 104 MiB is rejected and
     * 105 MiB accepted. Thresholds are 5 MiB for clean, 5% of total memory for accelerate (about
     * 410 MiB of 8 GiB), 1 raw unit for cooling and 5 points for battery. A null value throws on
     * unboxing.
     */
    public final boolean isSignificantChange(@NonNull AppConstants.FeatureType type, Object value) {
        switch (type) {
            case CLEAN: {
                long newVal = (Long) value;
                if (Math.abs(newVal - cleanBytes) >= 5 * 1024 * 1024) { // 5MB 阈值
                    cleanBytes = newVal;
                    return true;
                }
                break;
            }
            case ACCELERATE: {
                long newVal = (Long) value;
                double changeRatio = (double) Math.abs(newVal - accelerateBytes) / DeviceUtils.getTotalMemory();
                if (changeRatio >= 0.05) { // 5% 内存变化阈值
                    accelerateBytes = newVal;
                    return true;
                }
                break;
            }
            case COOLING: {
                int newVal = (Integer) value;
                if (Math.abs(newVal - coolingTemp) >= 1) {
                    coolingTemp = newVal;
                    return true;
                }
                break;
            }
            case BATTERY: {
                int newVal = (Integer) value;
                if (Math.abs(newVal - batteryLevel) >= 5) { // 5% 电量阈值
                    batteryLevel = newVal;
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Each call below the limit increments the counter: calls that see 0 through 100 pass, and the
     * next one sees 101, resets to 0, cancels and rebuilds the notification, then returns false so
     * the caller skips its own update. Any exception, such as a null manager, is logged and the
     * update is allowed.
     */
    public final boolean checkUpdateThrottle() {
        try {
            int checkUpdateCount = updateCount.get();
            Timber.d("checkUpdateCount--count=%d", checkUpdateCount);
            if (checkUpdateCount > 100) {
                updateCount.set(0);
                notificationManager.cancel(113);
                notification = null;
                // 重建前台通知
                showForeground();
                return false;
            } else {
                updateCount.set(++checkUpdateCount);
            }
        } catch (Exception e) {
            Timber.e("checkUpdateCount error ?...");
        }
        return true;
    }
}
