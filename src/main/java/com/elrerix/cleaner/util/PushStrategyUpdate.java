/*
 * Drives the app's reminder notifications from a list of push strategies, each keyed by a trigger
 * code such as CLEANED or LARGE_FILE. updatePushStrategies loads that list from preferences or
 * requests it through ApiClient. setupPushStrategies turns each strategy into an exact alarm whose
 * broadcast action is the code itself, or copies its threshold into a static battery, temperature
 * or memory limit. UpdateBroadcastReceiver, registered by registerPushReceivers, handles those
 * alarm broadcasts and the system battery and power broadcasts, rearms the next alarm and calls a
 * show method. A show method either hands its intent to a delayed desktop popup task or builds a
 * custom-layout notification; most then check a per-code count in pushCountMap against the
 * strategy's upper limit, record the notification in pushNotifications and pushIds for the
 * launcher badge, and post it, while the delete and cancel receivers react to dismissals.
 */
package com.elrerix.cleaner.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.SplashActivity;
import com.elrerix.cleaner.entity.PushStrategyEntity;
import com.elrerix.cleaner.entity.UsageStatsEntity;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.explore.ExploreActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mine.cleanrecord.CleanHistoryActivity;

import java.util.Optional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.jessyan.autosize.R;

import logging.core.AppLogger;
import app.floatwindow.permission.checker.PopupPermissionChecker;
import analytics.AnalyticsLogger;
import n1.p.query.BadgeCounter;
import app.util.DeleteApkPushTask;
import app.util.UninstallPushTask;
import app.util.VirusNotificationTask;
import app.util.FindXDayNotification;
import app.util.FindNewVersionNotification;
import app.util.CleanDailyNotification;
import app.util.RemoteConfigManager;
import app.util.StorageFullNotification;
import app.util.CronUtils;
import app.util.HighPowerConsumingDialogTask;
import app.util.WakeUpDialogTask;
import app.util.DeviceUtils;
import app.util.BitmapUtils;
import app.util.LargeGarbageDialogTask;
import app.util.FileSizeUtils;
import app.util.CleanedPushRunnable;
import app.util.FootprintPushTask;
import app.util.PrefsHelper;
import app.util.TemperaturePushTask;
import app.util.ExplorePushTask;
import app.util.ThreadUtils;
import app.util.PushStrategyCallback;
import app.util.TimeFormatUtils;
import app.util.NeverUsePushTask;
import app.util.AppNamePushTask;
import app.util.WeeklyAwakenPushTask;
import app.util.StrategyMatchPredicate;
import app.util.UnusedSevenPushTask;
import app.util.PushDeleteIdPredicate;
import app.util.FullOfJunkPushTask;
import app.util.LowPowerPushTask;
import app.util.VersionUpdater;
import app.util.BatteryPushRunnable;
import app.util.AppUtils;
import app.util.ChargingPushRunnable;
import app.util.NotificationUpdateRunnable;
import app.util.StopChargePushRunnable;
import app.dialog.CircleProgressDrawable;
import app.network.ApiClient;

/**
 * Used only through its static members, so all of this state is process-wide and shared between
 * the receivers, the show methods and any caller elsewhere in the app.
 */
public abstract class PushStrategyUpdate {
    /**
     * Latest notification posted under each id; its size becomes the badge count. Ids are shared
     * (23 by five show methods, 25 by two, 19 by two), so a later post under a shared id replaces
     * the earlier entry here instead of adding one.
     */
    public static final Map<Integer, Notification> pushNotifications = new HashMap<>();
    /**
     * Set from pushNotifications.size() by updateBadgeCount and read back by showBadge when it
     * applies the launcher badge.
     */
    public static final AtomicInteger badgeCount = new AtomicInteger(0);
    /**
     * Cached copy of the policy_agree preference, refreshed at the start of every
     * UpdateBroadcastReceiver broadcast and in setupPushStrategies. While it is false the receiver
     * skips the battery and power cases and the CLEANED, CLEAN_DAILY, EXPLORE, INSTALL, UNINSTALL
     * and UPDATE_CHECK codes.
     */
    public static boolean policyAgreed;
    /**
     * Battery percentage at or below which BATTERY_POWER reminders apply; setupPushStrategies
     * overwrites it with the strategy's threshold, otherwise it stays 20.
     */
    public static int batteryPowerThreshold = 20;
    /**
     * Compared with BatteryStateUtil.getTemperature(false) in both temperature paths; 40 until an
     * active TEMPERATURE strategy supplies its threshold.
     */
    public static int temperatureThreshold = 40;
    /**
     * Moving level at which the next BATTERY_POWER reminder fires while discharging. The receiver
     * walks it in steps of 3 percent around the current level, and setupPushStrategies resets it
     * to the threshold.
     */
    public static int batteryAlertLevel = 20;
    /**
     * Latch that lets LOW_POWER push once per dip to or below lowPowerLevel; a discharging reading
     * above that level clears it.
     */
    public static boolean lowPowerActive = false;
    /**
     * Set once the battery-change path has shown a temperature notice, so later battery broadcasts
     * do not repeat it; a TEMPERATURE alarm that finds the device cool again, or the strategy or
     * preference off, clears it.
     */
    public static boolean temperatureAlarmShown = false;
    /**
     * Created lazily by createPushNotificationBuilder, notifyPush or showBadge, from whichever
     * context reaches it first.
     */
    public static NotificationManagerCompat notificationManager;
    /**
     * Strategy list searched by findStrategy. Null until updatePushStrategies loads it, and while
     * null every lookup returns null. Show methods that bump an entity's pushCount write the whole
     * list back under pushStrategyList.
     */
    public static List<PushStrategyEntity> pushStrategies;
    /**
     * elapsedRealtime when charging began, reset on ACTION_POWER_CONNECTED; before any connect
     * event it holds the class-load time. showStopChargePush shows the difference from now as the
     * charge duration.
     */
    public static long chargingStartTime = SystemClock.elapsedRealtime();
    /**
     * 最后一次记录的电量百分比
     */
    public static int lastBatteryLevel = 0;
    /**
     * Battery percentage at or below which LOW_POWER pushes while discharging; 30 until an active
     * strategy overrides it.
     */
    public static int lowPowerLevel = 30;
    /**
     * True from a posted temperature notice until its delete broadcast for id 22 arrives;
     * showPendingTemperaturePush re-posts only while it is true.
     */
    public static boolean temperaturePending = false;
    /**
     * 已显示通知的id;
     */
    public static List<Integer> pushIds = new ArrayList<>();
    /**
     * 各推送的次数
     */
    public static Map<String, Integer> pushCountMap = null;

    /**
     * Rebuilt by loadUsageStats; showFootprintPush puts its size into the footprint text as the
     * app count.
     */
    public static List<UsageStatsEntity> usageStatsList = new ArrayList<>();

    /**
     * Posts the large-file reminder under id 36 with the total junk size in its text. The receiver
     * calls it only after VersionUpdater.totalSize() exceeds the scaled LARGE_FILE threshold.
     * findStrategy must find LARGE_FILE, since the entity is dereferenced at once and outside the
     * try below.
     */
    public static void showLargeFilePush(Context context) {
        PushStrategyEntity entity = findStrategy("LARGE_FILE");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent loadIntent = new Intent(context, loadClass);
        loadIntent.putExtra("event_sign", "find_large_file_push");
        loadIntent.putExtra("event_name", "large_garbage_push_click");

        // With desktop popups on, the popup task receives the plain intent 2000 ms later and the
        // method returns before any counting, so popups do not use up the daily LARGE_FILE
        // allowance.
        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new LargeGarbageDialogTask(context, loadIntent), 2000);
            return;
        }

        // Every activity PendingIntent in this class uses request code 1. With
        // FLAG_UPDATE_CURRENT, an intent equal by action and component to an earlier one reuses
        // that PendingIntent and replaces its extras with these; extras alone do not make it
        // distinct.
        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The size passed to the rightnow_clean_can_save format is the same total that the
        // receiver compared with the threshold before calling.
        String size = FileSizeUtils.formatFileSize(VersionUpdater.totalSize());
        String content = String.format(context.getString(com.elrerix.cleaner.R.string.rightnow_clean_can_save), size);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_large_file);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_large_file_title, context.getString(com.elrerix.cleaner.R.string.find_large_file));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_large_file_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_large_file_content, content);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.find_large_file));
        // Everything from building the notification onward sits in a try that swallows any
        // Throwable, so a failure here shows nothing and leaves nothing in the log.
        try {
            Notification notification = builder.build();
            // Assigning defaults replaces the DEFAULT_VIBRATE set by createPushNotificationBuilder
            // with DEFAULT_SOUND. From Android 8 the channel's silent settings decide sound and
            // vibration instead of these defaults.
            notification.defaults = Notification.DEFAULT_SOUND;
            // FLAG_AUTO_CANCEL removes the notification from the tray when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The count map is loaded lazily from the push_count_map preference, with an empty map
            // as fallback; resetPushCounts replaces it with a map that seeds every code read by
            // the show methods with 0.
            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            // A code missing from the map yields null, the unboxing in the next step throws, and
            // the surrounding catch ends the method without posting.
            Integer pushCount = pushCountMap.get("LARGE_FILE");
            // The incremented count is stored in memory even when the limit suppresses the post,
            // but it is only saved to preferences on the posting branch.
            pushCount += 1;
            pushCountMap.put("LARGE_FILE", pushCount);

            // A null upper limit means unlimited. Example: limit 3 with a stored count of 3 gives
            // 4 > 3, so the LARGE_FILE alarm is cancelled and nothing is shown; with a count of 2
            // the new value 3 is within the limit and the notice posts.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "LARGE_FILE");
            } else {
                // Recording before posting lets updateBadgeCount count this notification and lets
                // showBadge pick id 36, now the last entry in pushIds, to carry the badge.
                pushNotifications.put(36, notification);
                pushIds.add(36);

                // showBadge may already post id 36 while applying the badge; notifyPush then posts
                // the same id again, which just replaces it in the tray.
                updateBadgeCount(context);
                notifyPush(context, 36, notification);

                PrefsHelper.putObject("push_count_map", pushCountMap);
                AnalyticsLogger.getInstance().logSimpleEvent("large_garbige_push");
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 版本更新检测
     *
     * @param context  上下文
     */
    public static void showUpdateCheckPush(Context context) {
        // Posts the new-version notice under id 38 for UPDATE_CHECK broadcasts, following the same
        // popup, count and badge steps as showLargeFilePush.
        PushStrategyEntity entity = findStrategy("UPDATE_CHECK");
        Intent intent = new Intent(context, getLoadPageClass(entity.getLoadPage()));
        intent.putExtra("event_sign", "find_new_version_push");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new FindNewVersionNotification(context, intent), 2000);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_new_version);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_title, context.getString(com.elrerix.cleaner.R.string.find_new_version));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_btn, context.getString(com.elrerix.cleaner.R.string.upgrade));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_content, context.getString(com.elrerix.cleaner.R.string.click_to_update));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.find_new_version));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("UPDATE_CHECK");
            pushCount += 1;
            pushCountMap.put("UPDATE_CHECK", pushCount);

            // Over the limit this method only skips posting: no alarm is cancelled and the
            // incremented count is not saved.
            if (entity.getUpperLimit() == null || pushCount <= entity.getUpperLimit()) {
                pushNotifications.put(38, notification);
                pushIds.add(38);

                updateBadgeCount(context);
                notifyPush(context, 38, notification);

                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the low-storage reminder under id 34. The receiver calls it after
     * DeviceUtils.isAvailableStorageBelow reports storage below the NO_SPACE threshold.
     */
    public static void showNoSpacePush(Context context) {
        PushStrategyEntity entity = findStrategy("NO_SPACE");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent loadIntent = new Intent(context, loadClass);
        loadIntent.putExtra("event_sign", "find_ram_less_x_push");
        loadIntent.putExtra("event_name", "storge_full_push_click");

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Built before the popup check because StorageFullNotification needs the same title.
        // Example: threshold 10 fills the space_less format with 10 and then appends a percent
        // sign.
        String title = String.format(context.getString(com.elrerix.cleaner.R.string.space_less), findStrategy("NO_SPACE").getThreshold()) + "%";

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_no_space);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_no_space_title, title);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_no_space_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_no_space_content, context.getString(com.elrerix.cleaner.R.string.rightnow_to_clean));

        // The views above are built on both paths, but only the notification path below uses them.
        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new StorageFullNotification(context, title, loadIntent), 2000);
            return;
        }

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(title);
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("NO_SPACE");
            pushCount += 1;
            pushCountMap.put("NO_SPACE", pushCount);
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "NO_SPACE");
            } else {
                pushNotifications.put(34, notification);
                pushIds.add(34);

                updateBadgeCount(context);
                notifyPush(context, 34, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("storge_full_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the redundant-APK reminder under id 32 when an INSTALL broadcast arrives and the
     * strategy is active.
     */
    public static void showInstallPush(Context context) {
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(findStrategy("INSTALL").getLoadPage());
        Intent loadIntent = new Intent(context, loadClass);
        loadIntent.putExtra("event_sign", "fomd_redundant_apk_push");
        loadIntent.putExtra("event_name", "delete_apk_push_click");
        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new DeleteApkPushTask(context, loadIntent), 2000);
            return;
        }

        // Prefers the size reported by VersionUpdater.appCacheGroup; when that group reports 0,
        // the overall total size is shown instead.
        long addSize = VersionUpdater.appCacheGroup.getGroupSize();
        if (addSize == 0)
            addSize = VersionUpdater.totalSize();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_install);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_title, context.getString(com.elrerix.cleaner.R.string.find_apk_state));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_content, String.format(context.getString(com.elrerix.cleaner.R.string.find_apk_hint), FileSizeUtils.formatFileSize(addSize)));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.find_apk_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("INSTALL");
            pushCount += 1;
            pushCountMap.put("INSTALL", pushCount);

            // A null limit or a count within it posts; beyond the limit nothing is shown and no
            // alarm is touched.
            Integer upperLimit = findStrategy("INSTALL").getUpperLimit();
            if (upperLimit == null || pushCount <= upperLimit) {
                pushNotifications.put(32, notification);
                pushIds.add(32);

                updateBadgeCount(context);
                notifyPush(context, 32, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("delete_apk_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 卸载推送
     *
     * @param context  上下文
     */
    public static void showUninstallPush(Context context) {
        // Posts the uninstall reminder under id 24, with a delete intent that makes
        // PushDeleteBroadcastReceiver drop id 24 from pushIds and pushNotifications when the user
        // dismisses it.
        PushStrategyEntity entity = findStrategy("UNINSTALL");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent intent = new Intent(context, loadClass);
        intent.putExtra("event_sign", "uninstall_push");
        intent.putExtra("event_name", "cleaner123_uninstall_push_click");
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Delete intents use the notification id as request code, so each id gets its own
        // broadcast PendingIntent although all share one action; FLAG_ONE_SHOT lets each fire
        // once.
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 24);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 24, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new UninstallPushTask(context, intent), 2000);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_uninstall);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_title, context.getString(com.elrerix.cleaner.R.string.uninstall_app));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_apk_content, context.getString(com.elrerix.cleaner.R.string.click_to_clean));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.uninstall_app));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("UNINSTALL");
            pushCount += 1;
            pushCountMap.put("UNINSTALL", pushCount);

            Integer upperLimit = findStrategy("UNINSTALL").getUpperLimit();
            // Same rule as showInstallPush: within the limit it posts and saves the count,
            // otherwise it does nothing more.
            if (upperLimit == null || pushCount <= upperLimit) {
                pushNotifications.put(24, notification);
                pushIds.add(24);

                updateBadgeCount(context);
                notifyPush(context, 24, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_uninstall_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reminds the user how many days have passed since the last clean, under id 37, for
     * TIMER_CLEAN alarms.
     */
    public static void showTimerCleanPush(Context context) {
        PushStrategyEntity entity = findStrategy("TIMER_CLEAN");
        Intent intent = new Intent(context, getLoadPageClass(entity.getLoadPage()));
        intent.putExtra("event_sign", "find_x_day_not_clean_push");
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_timer_clean);

        // last_clean_millis falls back to -1 when no clean time has been stored.
        long timeMillis = PrefsHelper.getLong("last_clean_millis", -1);
        int dayD = TimeFormatUtils.dayDifference(timeMillis);
        // A difference of 0 days means a clean happened today, so nothing is shown; the receiver
        // has already rearmed the next TIMER_CLEAN alarm before calling.
        if (dayD == 0) {
            return;
        }
        if (dayD < 0) { // 未记录清理时间
            dayD = 3;
        }
        // Example: a clean four days ago fills not_clean_x_days with 4; the popup path below
        // reuses the same title.
        String title = String.format(context.getString(com.elrerix.cleaner.R.string.not_clean_x_days), dayD);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_timer_title, title);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_timer_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_timer_content, context.getString(com.elrerix.cleaner.R.string.clean_to_more_space));

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new FindXDayNotification(context, title, intent), 2000);
            return;
        }

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setCustomContentView(remoteViews)
                .setContentTitle(title);
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("TIMER_CLEAN");
            pushCount += 1;
            pushCountMap.put("TIMER_CLEAN", pushCount);
            // Over the limit the TIMER_CLEAN alarm is cancelled, ending its wall-clock chain until
            // setupPushStrategies arms it again.
            if ((entity.getUpperLimit() != null && pushCount > entity.getUpperLimit())) {
                cancelAlarm(context, "TIMER_CLEAN");
            } else {
                pushNotifications.put(37, notification);
                pushIds.add(37);

                updateBadgeCount(context);
                notifyPush(context, 37, notification);
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Virus-scan reminder under id 33, using the same day rule as showTimerCleanPush with
     * scan_virus_millis: 0 days skips, and a negative difference is shown as 3 days.
     */
    public static void showVirusScanPush(Context context) {
        PushStrategyEntity entity = findStrategy("VIRUS_SCAN");
        Intent intent = new Intent(context, getLoadPageClass(entity.getLoadPage()));
        intent.putExtra("event_sign", "find_x_day_not_virus_push");
        intent.putExtra("event_name", "virus_san_noti_push_click");
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_virus_scan);

        long timeMillis = PrefsHelper.getLong("scan_virus_millis", -1);
        int dayD = TimeFormatUtils.dayDifference(timeMillis);
        if (dayD == 0) {
            return;
        }
        if (dayD < 0) {
            dayD = 3;
        }

        String title = String.format(context.getString(com.elrerix.cleaner.R.string.not_virus_x_days), dayD);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_virus_title, title);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_virus_btn, context.getString(com.elrerix.cleaner.R.string.detect));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_virus_content, context.getString(com.elrerix.cleaner.R.string.rightnow_to_virus));

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new VirusNotificationTask(context, title, intent), 2000);
            return;
        }

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setCustomContentView(remoteViews)
                .setContentTitle(title);
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("VIRUS_SCAN");
            pushCount += 1;
            pushCountMap.put("VIRUS_SCAN", pushCount);

            // Over the limit the VIRUS_SCAN alarm is cancelled; within it the notice posts and the
            // analytics event is logged.
            if ((entity.getUpperLimit() != null && pushCount > entity.getUpperLimit())) {
                cancelAlarm(context, "VIRUS_SCAN");
            } else {
                pushNotifications.put(33, notification);
                pushIds.add(33);

                updateBadgeCount(context);
                notifyPush(context, 33, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("virus_san_noti_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the expanded junk reminder under id 25 with a checkbox. The checkbox broadcasts
     * full_of_junk_checked, the receiver stores that moment in last_off_full_of_junk_time, and the
     * FULL_OF_JUNK handler then withholds this push until three days have passed.
     */
    public static void showFullOfJunkPush(Context context) {
        PushStrategyEntity entity = findStrategy("FULL_OF_JUNK");
        Intent intent = new Intent(context, getLoadPageClass(entity.getLoadPage()));
        intent.putExtra("event_sign", "full_of_junk_push");
        intent.putExtra("event_name", "cleaner123_full_of_junk_push_click");

        // The popup path skips the checkbox entirely, so only the notification path can set the
        // three-day pause.
        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new FullOfJunkPushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 25);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 25, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_full_of_junk);
        remoteViews.setImageViewResource(com.elrerix.cleaner.R.id.notify_junk_checkbox, com.elrerix.cleaner.R.drawable.checkbox_selector);

        // This broadcast also uses request code 1, but its own action keeps it apart from the
        // alarm PendingIntents, which use code 1 with trigger codes as actions.
        Intent intentC = new Intent();
        intentC.setAction("full_of_junk_checked");
        PendingIntent pendingIntentC = PendingIntent.getBroadcast(context, 1, intentC,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(com.elrerix.cleaner.R.id.notify_junk_checkbox, pendingIntentC);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_junk_title, context.getString(com.elrerix.cleaner.R.string.str_full_garbage));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_junk_content, context.getString(com.elrerix.cleaner.R.string.clean_full_garbage_hint));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_junk_check_label, context.getString(com.elrerix.cleaner.R.string.not_notify_3_day));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_btn, context.getString(com.elrerix.cleaner.R.string.clean_now));

        // Only the expanded view is custom; the collapsed form uses the builder's title and text.
        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomBigContentView(remoteViews)
                .setFullScreenIntent(null, true)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.str_full_garbage));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("FULL_OF_JUNK");
            pushCount += 1;
            pushCountMap.put("FULL_OF_JUNK", pushCount);
            // Over the limit the FULL_OF_JUNK alarm is cancelled, although the receiver rearms it
            // before calling this method.
            if (findStrategy("FULL_OF_JUNK").getUpperLimit() != null && pushCount > findStrategy("FULL_OF_JUNK").getUpperLimit()) {
                cancelAlarm(context, "FULL_OF_JUNK");
            } else {
                // Id 25 is also posted by showLowPowerPush, so either notice replaces the other in
                // the tray and in pushNotifications.
                pushNotifications.put(25, notification);
                pushIds.add(25);

                updateBadgeCount(context);
                notifyPush(context, 25, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_full_of_junk_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Arms or cancels every alarm-driven strategy from the current list and copies threshold
     * strategies into the static limits. A missing or paused strategy gets its alarm cancelled,
     * while thresholds keep their previous values. pushStrategies must be loaded first: with no
     * list every lookup is null, so every alarm except NEVER_USE is cancelled, and NEVER_USE is
     * then touched only when the policy is agreed.
     */
    public static void setupPushStrategies() {
        // firstOpenTime feeds the INSTALL_SECOND window below; the fallback of 0 makes that window
        // already over.
        SplashActivity.firstOpenTime = PrefsHelper.getLong("first_open_time", 0);
        exploreStrategy = findStrategy("EXPLORE");
        if (exploreStrategy != null && !exploreStrategy.getPaused()) {
            scheduleStrategy(exploreStrategy);
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "EXPLORE");
        }

        // CLEANED also needs the garbageAlarm preference, which defaults to true; switching it off
        // cancels the alarm here.
        if (findStrategy("CLEANED") != null && !findStrategy("CLEANED").getPaused()
                && PrefsHelper.getBoolean2("garbageAlarm", true)) {
            scheduleStrategy(findStrategy("CLEANED"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "CLEANED");
        }

        // FULL_OF_JUNK is not scheduled here; only its interval in milliseconds is stored, and the
        // receiver rearms its alarm each time FULL_OF_JUNK fires.
        if (findStrategy("FULL_OF_JUNK") != null && !findStrategy("FULL_OF_JUNK").getPaused()) {
            fullOfJunkInterval = findStrategy("FULL_OF_JUNK").getIntervaled() * intervalUnitMillis;
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "FULL_OF_JUNK");
        }

        if (findStrategy("INSTALL_SECOND") != null && !findStrategy("INSTALL_SECOND").getPaused()) {
            // INSTALL_SECOND is scheduled only within one interval after first open. Example:
            // intervaled 1440 gives 1440 × 60000 = 86,400,000 ms, so only during the first day;
            // after that it is neither scheduled nor cancelled here.
            if (System.currentTimeMillis() - SplashActivity.firstOpenTime < findStrategy("INSTALL_SECOND").getIntervaled() * intervalUnitMillis) {
                scheduleStrategy(findStrategy("INSTALL_SECOND"));
            }
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "INSTALL_SECOND");
        }

        if (findStrategy("WEEKLY_AWAKEN") != null && !findStrategy("WEEKLY_AWAKEN").getPaused()) {
            scheduleStrategy(findStrategy("WEEKLY_AWAKEN"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "WEEKLY_AWAKEN");
        }

        if (findStrategy("VIRUS_SCAN") != null && !findStrategy("VIRUS_SCAN").getPaused()) {
            String tag = "buildPush" + findStrategy("VIRUS_SCAN").getIntervaled();
            scheduleStrategy(findStrategy("VIRUS_SCAN"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "VIRUS_SCAN");
        }

        if (findStrategy("TIMER_CLEAN") != null && !findStrategy("TIMER_CLEAN").getPaused()) {
            scheduleStrategy(findStrategy("TIMER_CLEAN"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "TIMER_CLEAN");
        }

        if (findStrategy("NO_SPACE") != null && !findStrategy("NO_SPACE").getPaused()) {
            scheduleStrategy(findStrategy("NO_SPACE"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "NO_SPACE");
        }
        //大功耗
        if (findStrategy("HIGH_POWER_CONSUMING") != null && !findStrategy("HIGH_POWER_CONSUMING").getPaused()) {
            scheduleStrategy(findStrategy("HIGH_POWER_CONSUMING"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "HIGH_POWER_CONSUMING");
        }

        if (findStrategy("UNUSE_SEVEN") != null && !findStrategy("UNUSE_SEVEN").getPaused()) {
            scheduleStrategy(findStrategy("UNUSE_SEVEN"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "UNUSE_SEVEN");
        }
        if (findStrategy("BACKGROUND_SECOND") != null && !findStrategy("BACKGROUND_SECOND").getPaused()) {
            scheduleStrategy(findStrategy("BACKGROUND_SECOND"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "BACKGROUND_SECOND");
        }
        if (findStrategy("LARGE_FILE") != null && !findStrategy("LARGE_FILE").getPaused()) {
            scheduleStrategy(findStrategy("LARGE_FILE"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "LARGE_FILE");
        }

        // NEVER_USE applies only before the policy is agreed. Agreeing cancels it; otherwise it is
        // scheduled while the entity's own pushCount stays below the upper limit, so limit 2 with
        // pushCount 2 cancels it.
        policyAgreed = PrefsHelper.getBoolean2("policy_agree", false);
        if (policyAgreed) {
            cancelAlarm(MyApplication.getDatabaseContext(), "NEVER_USE");
        } else {
            if (findStrategy("NEVER_USE") != null && !findStrategy("NEVER_USE").getPaused()) {
                PushStrategyEntity neverUseStrategy = findStrategy("NEVER_USE");
                if (neverUseStrategy.getUpperLimit() == null || neverUseStrategy.pushCount < neverUseStrategy.getUpperLimit()) {
                    scheduleStrategy(findStrategy("NEVER_USE"));
                } else {
                    cancelAlarm(MyApplication.getDatabaseContext(), "NEVER_USE");
                }
            }
        }
        if (findStrategy("BATTERY_POWER") != null && !findStrategy("BATTERY_POWER").getPaused()) {
            // Both the fixed threshold and the moving alert level restart at the strategy's value,
            // so each rebuild resets the 3 percent stepping done in the receiver.
            batteryAlertLevel = batteryPowerThreshold = findStrategy("BATTERY_POWER").getThreshold();
        }

        if (findStrategy("LOW_POWER") != null && !findStrategy("LOW_POWER").getPaused()) {
            lowPowerLevel = findStrategy("LOW_POWER").getThreshold();
        }

        // Thresholds below are plain values used by the battery-change path and set no alarm.
        if (findStrategy("TEMPERATURE") != null && !findStrategy("TEMPERATURE").getPaused()) {
            temperatureThreshold = findStrategy("TEMPERATURE").getThreshold();
        }

        // FOOTPRINT needs both its memory threshold, in percent used, and its alarm.
        if (findStrategy("FOOTPRINT") != null && !findStrategy("FOOTPRINT").getPaused()) {
            footprintThreshold = findStrategy("FOOTPRINT").getThreshold();
            scheduleStrategy(findStrategy("FOOTPRINT"));
        } else {
            cancelAlarm(MyApplication.getDatabaseContext(), "FOOTPRINT");
        }

    }

    /**
     * Posts the INSTALL_SECOND reminder under shared id 23 on the common layout. The entity's
     * pushCount is bumped and the whole list saved before the daily limit check, so that count
     * grows even when the limit later suppresses the post.
     */
    public static void showInstallSecondPush(Context context) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_common);
        PushStrategyEntity entity = findStrategy("INSTALL_SECOND");
        Intent intent = new Intent();
        // getLoadPageTitle returns an action string for four pages; with one, the intent is
        // implicit and opens the activity that answers that action, otherwise it names the class
        // from getLoadPageClass.
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "install_second_push");
        intent.putExtra("event_name", "cleaner123_install_second_push_click");

        // The popup check comes before the entity count is bumped, so popups leave that count
        // unchanged.
        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new AppNamePushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 23);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 23, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(com.elrerix.cleaner.R.string.found_need_to_safe));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_content, context.getString(com.elrerix.cleaner.R.string.need_to_check));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_btn, context.getString(com.elrerix.cleaner.R.string.check));

        // Saving the whole list keeps the bumped entity count across restarts, because the list is
        // reloaded from pushStrategyList.
        entity.pushCount++;
        PrefsHelper.putObject("pushStrategyList", pushStrategies);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID4", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.found_need_to_safe));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("INSTALL_SECOND");
            pushCount += 1;
            pushCountMap.put("INSTALL_SECOND", pushCount);

            // Over the daily limit the INSTALL_SECOND alarm is cancelled; within it id 23 replaces
            // any other id-23 notice.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "INSTALL_SECOND");
            } else {
                pushNotifications.put(23, notification);
                pushIds.add(23);

                updateBadgeCount(context);
                notifyPush(context, 23, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_install_second_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Sets or clears the single alarm for a strategy's trigger code according to its time type.
     * TIMED with today's slot still ahead fires exactly at that slot; TIMED past its slot falls
     * through to INTERVAL and fires one interval from now. Example: intervaled 30 at 10:00 fires
     * at 10:30, 30 × 60000 = 1,800,000 ms later. IMMEDIATE and unknown types set nothing, and a
     * null time type makes the string switch throw.
     */
    public static void scheduleStrategy(PushStrategyEntity entity) {
        if (entity.getPaused()) {
            cancelAlarm(MyApplication.getApplicationInstance(), entity.getTriggerEvent());
            return;
        }

        switch (entity.getTimeType()) {
            case "IMMEDIATE":
                break;
            case "TIMED":
                // getNextRunTime counts from today's 00:00:05, so once today's slot has passed
                // this is false and the next run is one interval away rather than tomorrow's slot.
                if (System.currentTimeMillis() < getNextRunTime(entity)) {
                    cancelAlarm(MyApplication.getApplicationInstance(), entity.getTriggerEvent());
                    scheduleRtcAlarm(MyApplication.getApplicationInstance(), entity.getTriggerEvent(), getNextRunTime(entity));
                    break;
                }
                // 已过定时时间，按间隔安排
            case "INTERVAL":
                scheduleRtcAlarmWithDelay(MyApplication.getApplicationInstance(), entity.getTriggerEvent(),
                        System.currentTimeMillis(), entity.getIntervaled() * intervalUnitMillis);
        }
    }

    /**
     * Popups are used only when the remote desktop_popup_switch is 1, which is also its default,
     * and PopupPermissionChecker reports the permission; if either fails, the show methods take
     * the notification path.
     */
    public static boolean isDesktopPopupEnabled(Context context) {
        boolean remoteConfigSwitch = RemoteConfigManager.getInstance().getInt("desktop_popup_switch", 1) == 1;
        return remoteConfigSwitch && PopupPermissionChecker.hasPermission(context);
    }

    /**
     * Maps ACCELERATE, CLEAN, ENERGY_SAVE and COOLING to an intent action string resource and
     * returns null for any other page, which callers treat as a signal to use the explicit class
     * instead. A null page makes the switch throw.
     */
    public static String getLoadPageTitle(Context context, String loadPage) {
        switch (loadPage) {
            case "ACCELERATE":
                return context.getString(com.elrerix.cleaner.R.string.intent_action_accelerate);
            case "CLEAN":
                return context.getString(com.elrerix.cleaner.R.string.intent_action_clean);
            case "ENERGY_SAVE":
                return context.getString(com.elrerix.cleaner.R.string.intent_action_battery);
            case "COOLING":
                return context.getString(com.elrerix.cleaner.R.string.intent_action_cooler);
        }
        return null;
    }

    /**
     * 获取跳转
     *
     * @param loadPage 跳转页;
     * @return 对应区域的类;
     */
    public static Class<? extends NoStatusBarActivity> getLoadPageClass(String loadPage) {
        // INDEX and VIRUS_SCAN both open MainActivity, and any page not listed returns null.
        switch (loadPage) {
            case "INDEX":
                return MainActivity.class;
            case "ACCELERATE":
                return AccelerateActivity.class;
            case "CLEAN":
                return GarbageCleanActivity.class;
            case "ENERGY_SAVE":
                return SavingBatteryActivity.class;
            case "COOLING":
                return CpuCoolerActivity.class;
            case "EXPLORE":
                return ExploreActivity.class;
            case "VIRUS_SCAN":
                return MainActivity.class;
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so PushDeleteBroadcastReceiver's removeIf edits
     * the shared tracking state directly.
     */
    public static List getPushIds() {
        return PushStrategyUpdate.pushIds;
    }

    /**
     * 广播注册;
     */
    public static void registerPushReceivers(Context context) {
        // Registers three runtime receivers: one for battery and power broadcasts plus every
        // trigger code that alarms send as an action, one for dismissals, and one for the charging
        // notice's later button. Alarm intents carry only the code, so a code missing from this
        // filter would fire with nothing to receive it. Calling this twice registers duplicates
        // that each handle every broadcast.
        IntentFilter newIntent = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current battery state as
        // soon as it is registered.
        newIntent.addAction(Intent.ACTION_BATTERY_CHANGED);
        newIntent.addAction(Intent.ACTION_BATTERY_LOW);
        newIntent.addAction(Intent.ACTION_BATTERY_OKAY);
        newIntent.addAction(Intent.ACTION_POWER_CONNECTED);
        newIntent.addAction(Intent.ACTION_POWER_DISCONNECTED);
        newIntent.addAction("CLEANED");
        newIntent.addAction("FOOTPRINT");
        newIntent.addAction("TEMPERATURE");
        newIntent.addAction("NEVER_USE");
        newIntent.addAction("INSTALL_SECOND");
        newIntent.addAction("WEEKLY_AWAKEN");
        newIntent.addAction("VIRUS_SCAN");
        newIntent.addAction("NO_SPACE");
        newIntent.addAction("LARGE_FILE");
        newIntent.addAction("TIMER_CLEAN");
        newIntent.addAction("UNUSE_SEVEN");
        newIntent.addAction("BACKGROUND_SECOND");
        newIntent.addAction("HIGH_POWER_CONSUMING");
        newIntent.addAction("EXPLORE");
        newIntent.addAction("INSTALL");
        newIntent.addAction("UNINSTALL");
        newIntent.addAction("FULL_OF_JUNK");
        newIntent.addAction("full_of_junk_checked");
        newIntent.addAction("UPDATE_CHECK");
        newIntent.addAction("CLEAN_DAILY");
        context.registerReceiver(new UpdateBroadcastReceiver(), newIntent);

        IntentFilter deleteIntent = new IntentFilter();
        deleteIntent.addAction("action_delete_push_notification");
        context.registerReceiver(new PushDeleteBroadcastReceiver(), deleteIntent);

        IntentFilter cancelIntent = new IntentFilter();
        cancelIntent.addAction("action_cancel_push_notification");
        context.registerReceiver(new PushCancelBroadcastReceiver(), cancelIntent);
    }

    /**
     * Returns the first time after 00:00:05 today that CronUtils.nextCronDate matches the
     * strategy's time expression, or 00:00:05 itself when it finds none. Callers compare it with
     * the current time: before it the push waits, after it today's slot is open.
     */
    public static long getNextRunTime(PushStrategyEntity entity) {
        Calendar startTime = Calendar.getInstance();
        // set leaves the millisecond field alone, so the start instant keeps the current time's
        // milliseconds.
        startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), 0, 0, 5);
        Date beginOfDate = startTime.getTime();
        AppLogger.debug("beginOfDate: %s", beginOfDate);
        Date nextCronDate = CronUtils.nextCronDate(entity.getTime(), beginOfDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long nextRunTime = beginOfDate.getTime();
        if (nextCronDate != null) {
            AppLogger.debug("nextRunTime: %s", sdf.format(nextCronDate));
            nextRunTime = nextCronDate.getTime();
        }
        return nextRunTime;
    }

    /**
     * Arms an exact wake-up alarm on the elapsed-realtime clock at elapsedRealtime plus
     * intervalMillis, which wall-clock changes do not shift. The intent carries only the trigger
     * code and request code 1, the same identity cancelAlarm and both RTC variants build, so any
     * of them replaces or cancels this alarm.
     */
    public static void scheduleElapsedAlarm(Context context, String triggerEvent, long elapsedRealtime, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(triggerEvent);
        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // From Android 6, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
        // versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime + intervalMillis, alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime + intervalMillis, alarmIntent);
        }
    }

    /**
     * intervalMillis is taken as an absolute wall-clock trigger time in epoch milliseconds;
     * scheduleStrategy passes the result of getNextRunTime.
     */
    public static void scheduleRtcAlarm(Context context, String triggerEvent, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(triggerEvent);
        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, intervalMillis, alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, intervalMillis, alarmIntent);
        }
    }

    /**
     * Fires on the wall clock at currentMillis plus delayMillis; callers pass
     * System.currentTimeMillis() and intervaled × 60000, so intervaled 60 fires one hour later.
     */
    public static void scheduleRtcAlarmWithDelay(Context context, String triggerEvent, long currentMillis, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(triggerEvent);
        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentMillis + delayMillis, alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, currentMillis + delayMillis, alarmIntent);
        }
    }

    /**
     * Rebuilds a PendingIntent with the same action and request code 1 so it matches the one the
     * schedule methods set; extras play no part in matching. Cancelling a code that has no alarm
     * does nothing.
     */
    public static void cancelAlarm(Context context, String triggerEvent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(triggerEvent);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(alarmIntent);
    }

    /**
     * The badge counts distinct tracked ids, not pushes: posting id 23 again leaves the count
     * where it was.
     */
    public static void updateBadgeCount(Context context) {
        int size = PushStrategyUpdate.pushNotifications.size();
        badgeCount.set(size);
        showBadge(context);
    }

    /**
     * Plain entry point that delegates to setupPushStrategies.
     */
    public static void setupPushStrategiesEntry() {
        setupPushStrategies();
    }

    /**
     * Applies the badge through the most recently recorded id, the last entry in pushIds, and
     * re-posts that notification only when BadgeCounter accepts the count.
     */
    public static void showBadge(Context context) {
        AppLogger.debug("showBadge with count=%d, size=%d", badgeCount.get(), PushStrategyUpdate.pushNotifications.size());
        int key = -1;
        // -1 stands for no id; the check below needs a tracked notification, a positive count and
        // an id together.
        if (!PushStrategyUpdate.pushIds.isEmpty()) key = PushStrategyUpdate.pushIds.get(PushStrategyUpdate.pushIds.size() - 1);
        if (PushStrategyUpdate.pushNotifications.size() > 0 && badgeCount.get() > 0 && key != -1) {
            Notification notification = PushStrategyUpdate.pushNotifications.get(key);
            if (BadgeCounter.applyBadgeCount(badgeCount.get(), context, notification)) {
                if (notificationManager == null) {
                    notificationManager = NotificationManagerCompat.from(context);
                }
                notificationManager.notify(key, notification);
            }
        }
    }

    /**
     * Returns the shared manager, which stays null until a method here first creates it.
     */
    public static NotificationManagerCompat getNotificationManager() {
        return notificationManager;
    }

    /**
     * Used by the delete receiver to recompute the badge after a dismissal.
     */
    public static void refreshBadge(Context context) {
        updateBadgeCount(context);
    }

    /**
     * Posts the charging notice under id 19 with optimize and later buttons. The receiver calls it
     * on power connect and on each level change while charging, so it is re-posted under the same
     * id repeatedly. Over the limit nothing happens, as this push is driven by battery broadcasts
     * and has no alarm to cancel.
     */
    public static void showChargingPush(Context context) {
        PushStrategyEntity entity = findStrategy("CHARGING");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent loadIntent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            loadIntent.setAction(action);
        } else {
            loadIntent.setClass(context, loadClass);
        }
        loadIntent.putExtra("event_sign", "charging_push");
        loadIntent.putExtra("event_name", "cleaner123_charging_push_click");

        // The content intent and the optimize button share this FLAG_ONE_SHOT PendingIntent, which
        // can be sent once.
        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteChargingIntent = new Intent();
        deleteChargingIntent.setAction("action_delete_push_notification");
        deleteChargingIntent.putExtra("key_push_notification_id", 19);
        PendingIntent deleteChargingPendingIntent = PendingIntent.getBroadcast(context, 19, deleteChargingIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent cancelChargingIntent = new Intent();
        cancelChargingIntent.setAction("action_cancel_push_notification");
        cancelChargingIntent.putExtra("key_push_notification_id", 19);
        // The later button broadcasts action_cancel_push_notification with id 19, and
        // PushCancelBroadcastReceiver then removes the notice.
        PendingIntent cancelChargingPendingIntent = PendingIntent.getBroadcast(context, 1, cancelChargingIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new ChargingPushRunnable(context, loadIntent), 2000);
            return;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_charging);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_title, context.getString(com.elrerix.cleaner.R.string.charging_check_high_power_app));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_optimize_btn, context.getString(com.elrerix.cleaner.R.string.optimize_now));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_later_btn, context.getString(com.elrerix.cleaner.R.string.str_later));

        remoteViews.setOnClickPendingIntent(com.elrerix.cleaner.R.id.notify_charge_optimize_btn, loadPIntent);
        remoteViews.setOnClickPendingIntent(com.elrerix.cleaner.R.id.notify_charge_later_btn, cancelChargingPendingIntent);

        // Requests IMPORTANCE_MAX on NOTIFY_ID2, but the importance only takes effect if this call
        // creates the channel.
        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID2", NotificationManagerCompat.IMPORTANCE_MAX)
                .setContentIntent(loadPIntent)
                .setDeleteIntent(deleteChargingPendingIntent)
                .setCustomBigContentView(remoteViews)
                .setFullScreenIntent(null, true)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.charging_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("CHARGING");
            pushCount += 1;
            pushCountMap.put("CHARGING", pushCount);

            if (findStrategy("CHARGING").getUpperLimit() != null && pushCount > findStrategy("CHARGING").getUpperLimit()) {
            } else {
                // Here the count is saved before posting, and the show and badge steps follow.
                PrefsHelper.putObject("push_count_map", pushCountMap);

                pushNotifications.put(19, notification);
                pushIds.add(19);

                updateBadgeCount(context);
                notifyPush(context, 19, notification);
                // NotificationUpdateRunnable receives the same views and notification 3000 ms
                // after posting.
                ThreadUtils.postDelayed(new NotificationUpdateRunnable(remoteViews, context, notification), 3000);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the charge-finished notice under id 19, replacing any charging notice. The receiver
     * calls it on ACTION_BATTERY_OKAY, on power disconnect and on a level change that reports
     * BATTERY_STATUS_FULL.
     */
    public static void showStopChargePush(Context context) {
        PushStrategyEntity entity = findStrategy("STOP_CHARGE");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent loadIntent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            loadIntent.setAction(action);
        } else {
            loadIntent.setClass(context, loadClass);
        }
        loadIntent.putExtra("event_sign", "stop_charge_push");
        loadIntent.putExtra("event_name", "cleaner123_stop_charge_push_click");

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteChargingIntent = new Intent();
        deleteChargingIntent.setAction("action_delete_push_notification");
        deleteChargingIntent.putExtra("key_push_notification_id", 19);
        PendingIntent deleteChargingPendingIntent = PendingIntent.getBroadcast(context, 19, deleteChargingIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new StopChargePushRunnable(context, loadIntent), 2000);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_stop_charge);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_title, context.getString(com.elrerix.cleaner.R.string.charged_state));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_save_btn, context.getString(com.elrerix.cleaner.R.string.power_saving));
        // Example: connected at elapsed 1,000,000 ms and now at 4,600,000 ms gives 3,600,000 ms,
        // one hour, for formatDuration.
        String timDes = TimeFormatUtils.formatDuration(context, SystemClock.elapsedRealtime() - chargingStartTime);
        String content = context.getString(com.elrerix.cleaner.R.string.charged_hint) + timDes;
        // Parsed as HTML so that markup in the charged_hint string is rendered rather than shown
        // as text.
        CharSequence spanText = Html.fromHtml(content);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_charge_content, spanText);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID2", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setContentIntent(loadPIntent)
                .setDeleteIntent(deleteChargingPendingIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.charging_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("STOP_CHARGE");
            pushCount += 1;
            pushCountMap.put("STOP_CHARGE", pushCount);
            // Over the limit nothing is posted and no alarm is cancelled, since this push follows
            // battery broadcasts.
            if (findStrategy("STOP_CHARGE").getUpperLimit() != null && pushCount > findStrategy("STOP_CHARGE").getUpperLimit()) {
            } else {
                PrefsHelper.putObject("push_count_map", pushCountMap);

                pushNotifications.put(19, notification);
                pushIds.add(19);

                updateBadgeCount(context);

                notifyPush(context, 19, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_stop_charge_push");
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the unused-for-days reminder under shared id 23, with text that depends on whether any
     * junk is measured.
     */
    public static void showUnuseSevenPush(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_common);
        PushStrategyEntity entity = findStrategy("UNUSE_SEVEN");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "unuse_seven_push");
        intent.putExtra("event_name", "cleaner123_unused_seven_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new UnusedSevenPushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 23);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 23, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        long totalSize = VersionUpdater.totalSize();
        // The button is hidden, so tapping the body through the content intent is the only action.
        remoteViews.setViewVisibility(com.elrerix.cleaner.R.id.notify_common_btn, View.GONE);
        // With junk found, the title and the size-bearing HTML text are used; with a total of 0, a
        // neutral habit message replaces both lines.
        if (totalSize > 0) {
            remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(com.elrerix.cleaner.R.string.days_not_used));
            remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_content, Html.fromHtml(context.getString(com.elrerix.cleaner.R.string.has_garbage, FileSizeUtils.formatFileSize(totalSize))));
        } else {
            remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(com.elrerix.cleaner.R.string.found_need_to_safe));
            remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_content, context.getString(com.elrerix.cleaner.R.string.keep_habit));
        }

        // The entity count is bumped and the list saved before the daily limit check, as in
        // showInstallSecondPush.
        entity.pushCount++;
        PrefsHelper.putObject("pushStrategyList", pushStrategies);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID4", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.days_not_used));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("UNUSE_SEVEN");
            pushCount += 1;
            pushCountMap.put("UNUSE_SEVEN", pushCount);

            // Over the limit the UNUSE_SEVEN alarm is cancelled; within it id 23 replaces any
            // other id-23 notice.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "UNUSE_SEVEN");
            } else {
                pushNotifications.put(23, notification);
                pushIds.add(23);

                updateBadgeCount(context);
                notifyPush(context, 23, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_unused_seven_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the weekly reminder under shared id 23 on the common layout, with a clean button that
     * opens the junk cleaner directly.
     */
    public static void showWeeklyAwakenPush(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_common);
        PushStrategyEntity entity = findStrategy("WEEKLY_AWAKEN");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "weekly_awaken_push");
        intent.putExtra("event_name", "weekly_awaken_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new WeeklyAwakenPushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 23);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 23, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(com.elrerix.cleaner.R.string.found_need_to_safe));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_content, context.getString(com.elrerix.cleaner.R.string.need_to_clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_btn, context.getString(com.elrerix.cleaner.R.string.clean));

        // The button gets its own PendingIntent to GarbageCleanActivity, separate from the content
        // intent whose target follows the strategy's load page.
        Intent schemeIntent = new Intent(context, GarbageCleanActivity.class); // 进入垃圾清理页
        schemeIntent.putExtra("event_sign", "weekly_awaken_push");
        PendingIntent schemePI = PendingIntent.getActivity(context, 1, schemeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(com.elrerix.cleaner.R.id.notify_common_btn, schemePI);

        // Bumped in memory only; this method does not write the strategy list back to preferences.
        entity.pushCount++;
        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID4", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.found_need_to_safe));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("WEEKLY_AWAKEN");
            pushCount += 1;
            pushCountMap.put("WEEKLY_AWAKEN", pushCount);

            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "WEEKLY_AWAKEN");
            } else {
                pushNotifications.put(23, notification);
                pushIds.add(23);

                updateBadgeCount(context);
                notifyPush(context, 23, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("weekly_awaken_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the daily clean report notice under id 40 with no strategy lookup and no count or
     * limit check, then stores the post time in clean_daily_push_time. It reuses the new-version
     * layout with report strings.
     */
    public static void showCleanDailyPush(Context context) {
        AppLogger.debug("cleanDailyNotification...");
        Intent intent = new Intent(context, CleanHistoryActivity.class);
        intent.putExtra("event_sign", "clean_daily_push");
        intent.putExtra("event_name", "clean_daily_push_click");
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new CleanDailyNotification(context, intent), 2000);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_new_version);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_title, context.getString(com.elrerix.cleaner.R.string.clean_daily_generate));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_content, context.getString(com.elrerix.cleaner.R.string.click_to_look));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_new_version_btn, context.getString(com.elrerix.cleaner.R.string.look_over));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.clean_daily_generate));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            pushNotifications.put(40, notification);
            pushIds.add(40);
            updateBadgeCount(context);
            notifyPush(context, 40, notification);
            AnalyticsLogger.getInstance().logSimpleEvent("clean_daily_push_show");
            // Stored asynchronously, so a read right after this call may still see the previous
            // time.
            PrefsHelper.putLongAsync("clean_daily_push_time", System.currentTimeMillis());
        } catch (Throwable e) { }
    }

    /**
     * Posts the junk-size reminder under id 20 for CLEANED alarms; the receiver calls it only when
     * the total junk size exceeds the strategy's threshold.
     */
    public static void showCleanedPush(Context context) {
        PushStrategyEntity entity = findStrategy("CLEANED");
        Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
        Intent loadIntent = new Intent(context, loadClass);
        loadIntent.putExtra("event_sign", "cleaned_push");
        loadIntent.putExtra("event_name", "cleaner123_cleaned_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new CleanedPushRunnable(context, loadIntent), 2000);
            return;
        }

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteChargingIntent = new Intent();
        deleteChargingIntent.setAction("action_delete_push_notification");
        deleteChargingIntent.putExtra("key_push_notification_id", 20);
        PendingIntent deleteChargingPendingIntent = PendingIntent.getBroadcast(context, 20, deleteChargingIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        long junkSize = VersionUpdater.totalSize();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_cleaned);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_cleaned_title, context.getString(com.elrerix.cleaner.R.string.clean_state));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_cleaned_btn, context.getString(com.elrerix.cleaner.R.string.clean));

        // Only the size sits inside the red font tag, so after Html.fromHtml only the number is
        // coloured and the hint text keeps the default style.
        String jsCleaned = "<font color=\"#F21212\">" + FileSizeUtils.formatFileSize(junkSize) + " </font>" + context.getString(com.elrerix.cleaner.R.string.clean_hint);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_cleaned_content, Html.fromHtml(jsCleaned));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setDeleteIntent(deleteChargingPendingIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.clean_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("CLEANED");
            pushCount += 1;
            pushCountMap.put("CLEANED", pushCount);

            // Over the limit the CLEANED alarm is cancelled, although the receiver has already
            // rearmed it on the elapsed clock before calling.
            if (findStrategy("CLEANED").getUpperLimit() != null && pushCount > findStrategy("CLEANED").getUpperLimit()) {
                cancelAlarm(context, "CLEANED");
            } else {
                pushNotifications.put(20, notification);
                pushIds.add(20);

                updateBadgeCount(context);

                notifyPush(context, 20, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_cleaned_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the memory-usage notice under id 21, with the used percentage as text and as a ring
     * image.
     */
    public static void showFootprintPush(Context context) {
        PushStrategyEntity entity = findStrategy("FOOTPRINT");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "footprint_push");
        intent.putExtra("event_name", "cleaner123_footprint_push_click");

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteChargingIntent = new Intent();
        deleteChargingIntent.setAction("action_delete_push_notification");
        deleteChargingIntent.putExtra("key_push_notification_id", 21);
        PendingIntent deleteChargingPendingIntent = PendingIntent.getBroadcast(context, 21, deleteChargingIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new FootprintPushTask(context, intent), 2000);
            return;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_footprint);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_footprint_title, context.getString(com.elrerix.cleaner.R.string.accelerate_state));
        // Counts the entries from the last loadUsageStats run; the receiver refreshes them right
        // before calling this method.
        int size = usageStatsList.size();
        CharSequence jsCleaned = Html.fromHtml(context.getString(com.elrerix.cleaner.R.string.accelerate_hint, "" + size));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_footprint_content, jsCleaned);

        // Example: 1.5 GB free of 4 GB gives (1 − 0.375) × 100 = 62.5, cast to 62. The receiver's
        // check instead truncates the free share, 37.5 to 37, and subtracts it from 100, giving
        // 63.
        int memoryUsePercent = (int) ((1.0f - DeviceUtils.getAvailableMemory() * 1.0f /
                DeviceUtils.getTotalMemory()) * 100f);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_footprint_percent, memoryUsePercent + "%");

        // The ring is drawn at 33 dp by 33 dp, converted to pixels, using the red background and
        // foreground colours.
        CircleProgressDrawable progressDrawable = new CircleProgressDrawable(
                memoryUsePercent, DeviceUtils.dpToPx(33.0f), DeviceUtils.dpToPx(33.0f),
                ContextCompat.getColor(context, com.elrerix.cleaner.R.color.notify_state_red_bg), ContextCompat.getColor(context, com.elrerix.cleaner.R.color.notify_state_red),
                DeviceUtils.dpToPx(4.0f));
        // RemoteViews can carry a bitmap but not a custom Drawable, so the ring is rendered to a
        // bitmap first.
        remoteViews.setImageViewBitmap(com.elrerix.cleaner.R.id.notify_footprint_progress, BitmapUtils.toBitmap(progressDrawable));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setDeleteIntent(deleteChargingPendingIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.accelerate_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("FOOTPRINT");
            pushCount += 1;
            pushCountMap.put("FOOTPRINT", pushCount);

            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "FOOTPRINT");
            } else {
                pushNotifications.put(21, notification);
                pushIds.add(21);

                updateBadgeCount(context);
                notifyPush(context, 21, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_footprint_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Plain entry point that rebuilds usageStatsList.
     */
    public static void refreshUsageStats(Context context) {
        loadUsageStats(context);
    }

    /**
     * Rebuilds usageStatsList from usage statistics when any are returned, keeping other apps with
     * more than 1000 ms in the foreground. When that list is empty, it falls back to the first 20
     * installed packages other than this app, with only packageName set.
     */
    public static void loadUsageStats(Context context) {
        usageStatsList.clear();
        // This local list shadows the field, which is why the field is reached through the class
        // name below.
        List<UsageStats> usageStatsList = AppUtils.getUsageStatsList(context);
        if (usageStatsList.size() > 0) {
            // UsageStats exists from Android 5.0; on older versions this branch leaves the list
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (int i = 0; i < usageStatsList.size(); i++) {
                    UsageStats item = usageStatsList.get(i);
                    if (!item.getPackageName().equals(MyApplication.getApplicationInstance().getPackageName()) && item.getTotalTimeInForeground() > 1000) {
                        UsageStatsEntity entity = new UsageStatsEntity();
                        entity.usageStats = item;
                        PushStrategyUpdate.usageStatsList.add(entity);
                    }
                }
            }
        } else {
            List<PackageInfo> packageInfoList = AppUtils.getInstalledPackagesCached();
            int i = 0;
            for (PackageInfo item : packageInfoList) {
                UsageStatsEntity entity = new UsageStatsEntity();
                entity.packageName = item.packageName;
                if (!entity.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                    // i counts only packages other than this app, so the cap of 20 applies to
                    // those, while the loop still walks the rest.
                    if (i < 20) {
                        PushStrategyUpdate.usageStatsList.add(entity);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Posts the explore prompt under shared id 23 on the explore layout and bumps and saves the
     * entity count like showInstallSecondPush.
     */
    public static void showExplorePush(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_explore);
        PushStrategyEntity entity = findStrategy("EXPLORE");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "explore_push");
        intent.putExtra("event_name", "cleaner123_explore_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new ExplorePushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 23);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 23, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_explore_title, context.getString(com.elrerix.cleaner.R.string.explore_state));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_explore_btn, context.getString(com.elrerix.cleaner.R.string.explore));
        entity.pushCount++;
        PrefsHelper.putObject("pushStrategyList", pushStrategies);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID4", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.explore_state));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("EXPLORE");
            pushCount += 1;
            pushCountMap.put("EXPLORE", pushCount);

            // Over the limit the EXPLORE alarm is cancelled, even though the receiver rearmed it
            // just before calling.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "EXPLORE");
            } else {
                pushNotifications.put(23, notification);
                pushIds.add(23);

                updateBadgeCount(context);
                notifyPush(context, 23, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Posts the overheating notice under id 22 and marks it pending. It is reached from the
     * battery-change check, from each TEMPERATURE alarm while the device stays hot, and from
     * showPendingTemperaturePush. It sets content text but no content title.
     */
    public static void showTemperaturePush(Context context) {
        Intent loadIntent = new Intent(context, getLoadPageClass(findStrategy("TEMPERATURE").getLoadPage()));
        loadIntent.putExtra("event_sign", "temperature_push");
        loadIntent.putExtra("event_name", "cleaner123_temperature_push_click");

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new TemperaturePushTask(context, loadIntent), 2000);
            return;
        }

        Intent deleteTempIntent = new Intent();
        deleteTempIntent.setAction("action_delete_push_notification");
        deleteTempIntent.putExtra("key_push_notification_id", 22);
        PendingIntent deleteTempPendingIntent = PendingIntent.getBroadcast(context, 22, deleteTempIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_temperature);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_temperature_state, context.getString(com.elrerix.cleaner.R.string.cooling_state));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_temperature_content, context.getString(com.elrerix.cleaner.R.string.cooling_hint));
        String title = context.getString(com.elrerix.cleaner.R.string.cpu_cooler);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_temperature_title, title);

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setDeleteIntent(deleteTempPendingIntent)
                .setCustomContentView(remoteViews)
                .setContentText("...");
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("TEMPERATURE");
            pushCount += 1;
            pushCountMap.put("TEMPERATURE", pushCount);

            if ((findStrategy("TEMPERATURE").getUpperLimit() != null && pushCount > findStrategy("TEMPERATURE").getUpperLimit())) {
                cancelAlarm(context, "TEMPERATURE");
            } else {
                pushNotifications.put(22, notification);
                pushIds.add(22);
                updateBadgeCount(context);

                notifyPush(context, 22, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_temperature_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
                // Only an actual post sets the mark; the popup path and a suppressed post leave it
                // as it was.
                temperaturePending = true;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Re-shows the temperature notice only while a posted one has not been dismissed, and it goes
     * through the full popup, count and limit steps again.
     */
    public static void showPendingTemperaturePush(Context context) {
        if (!temperaturePending) return;
        showTemperaturePush(context);
    }

    /**
     * Posts the next-day wake-up notice under id 35. The receiver calls it when last_open_time is
     * older than the BACKGROUND_SECOND threshold in minutes.
     */
    public static void showBackgroundPush(Context context) {
        Intent loadIntent = new Intent(context, getLoadPageClass(findStrategy("BACKGROUND_SECOND").getLoadPage()));
        loadIntent.putExtra("event_sign", "wake_up_24_push");
        loadIntent.putExtra("event_name", "wake_up_next_day_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new WakeUpDialogTask(context, loadIntent), 2000);
            return;
        }

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PushStrategyEntity entity = findStrategy("BACKGROUND_SECOND");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_background);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_hot_title, context.getString(com.elrerix.cleaner.R.string.tempreture_high));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_hot_btn, context.getString(com.elrerix.cleaner.R.string.cool));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_hot_content, context.getString(com.elrerix.cleaner.R.string.click_to_cool));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.tempreture_high));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("BACKGROUND_SECOND");
            pushCount += 1;
            pushCountMap.put("BACKGROUND_SECOND", pushCount);

            // Over the limit the BACKGROUND_SECOND alarm is cancelled; within it the count is
            // saved and the event logged after posting.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "BACKGROUND_SECOND");
            } else {
                pushNotifications.put(35, notification);
                pushIds.add(35);

                updateBadgeCount(context);

                notifyPush(context, 35, notification);

                PrefsHelper.putObject("push_count_map", pushCountMap);
                AnalyticsLogger.getInstance().logSimpleEvent("wake_up_next_day_push");
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Names a random used app from SavingBatteryActivity and shows its icon, under id 39. Title
     * and views are built before the popup check because HighPowerConsumingDialogTask needs the
     * title.
     */
    public static void showHighPowerPush(Context context) {
        Intent loadIntent = new Intent(context, getLoadPageClass(findStrategy("HIGH_POWER_CONSUMING").getLoadPage()));
        loadIntent.putExtra("event_sign", "find_high_power_consum_push");

        PendingIntent loadPIntent = PendingIntent.getActivity(context, 1, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PushStrategyEntity entity = findStrategy("HIGH_POWER_CONSUMING");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_high_power);
        UsageStatsEntity usageStats = SavingBatteryActivity.getRandomUsedApp();
        String title = String.format(context.getString(com.elrerix.cleaner.R.string.high_power_consuming), usageStats.name);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_high_power_title, title);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_high_power_btn, context.getString(com.elrerix.cleaner.R.string.clean));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_high_power_content, context.getString(com.elrerix.cleaner.R.string.advise_close_app));
        // The app's icon is turned into a bitmap because RemoteViews carries images as bitmaps or
        // resource ids.
        remoteViews.setImageViewBitmap(com.elrerix.cleaner.R.id.high_power_app_icon, AppUtils.drawableToBitmap(usageStats.icon));

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new HighPowerConsumingDialogTask(context, title, loadIntent), 2000);
            return;
        }

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID3", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(loadPIntent)
                .setCustomContentView(remoteViews)
                .setContentTitle(title);
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("HIGH_POWER_CONSUMING");
            pushCount += 1;
            pushCountMap.put("HIGH_POWER_CONSUMING", pushCount);

            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "HIGH_POWER_CONSUMING");
            } else {
                pushNotifications.put(39, notification);
                pushIds.add(39);

                updateBadgeCount(context);
                notifyPush(context, 39, notification);

                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 创建一个通知栏的remoteViews;
     *
     * @return 一个remoteViews;
     */
    public static NotificationCompat.Builder createPushNotificationBuilder(Context context, @NonNull String channelId, int importance) {
        // Registers the channel on every call and returns a builder preset for a silent,
        // high-priority, public notification. Android keeps a channel's importance from its first
        // creation and later updates only the name and description, so importance matters only for
        // the first call per channel id; NOTIFY_ID2 is requested with MAX, HIGH and DEFAULT by
        // different callers. Below Android 8 the builder's priority and the notification's
        // defaults apply instead.
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }

        NotificationChannelCompat mChannel = new NotificationChannelCompat.Builder(channelId, importance)
                .setName(context.getString(com.elrerix.cleaner.R.string.important_notification))
                .setDescription(context.getString(com.elrerix.cleaner.R.string.important_nofication_hint))
                .setLightsEnabled(false)
                .setVibrationEnabled(false)
                .setVibrationPattern(new long[]{0L})
                .setSound(null, null)
                .setShowBadge(true)
                .build();

        // Before Android 8 the compat manager ignores channels, which is why the lookup below is
        // guarded by a version check.
        notificationManager.createNotificationChannel(mChannel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(mChannel.getId());
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // Vibration, lights and sound are cleared on the builder; the show methods then set
        // defaults to DEFAULT_SOUND on the built notification. setNumber(1) is the count that
        // launchers reading it may display.
        return new NotificationCompat.Builder(context, channelId)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVibrate(null)
                .setLights(0, 0, 0)
                .setSound(null)
                .setSmallIcon(com.elrerix.cleaner.R.drawable.ic_notification_small)
                .setContentText("...")
                .setNumber(1) //显示数量
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH); //设置该通知优先级 重要
    }

    /**
     * 推送策略相关广播的处理
     */
    public static class UpdateBroadcastReceiver extends BroadcastReceiver {

        /**
         * Routes one broadcast. The policy gate covers the battery and power cases and the
         * CLEANED, CLEAN_DAILY, EXPLORE, INSTALL, UNINSTALL and UPDATE_CHECK codes, while the
         * alarm codes after the gate run whether or not the policy is agreed. Most alarm handlers
         * rearm their next alarm before showing anything, so a failure while showing leaves the
         * chain intact. Any Exception is logged and ends this broadcast's handling.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.tag("Orin").debug("onReceive_push");
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                AppLogger.debug("Current action: %s", action);

                policyAgreed = PrefsHelper.getBoolean2("policy_agree", false);
                if (policyAgreed) {
                    switch (action) {
                        case Intent.ACTION_BATTERY_CHANGED:
                            // Lowers the alert level in steps of 3 until it is at or below the
                            // current level, then raises it in steps of 3 while it is more than 3
                            // under the level and below the threshold. Example: threshold 20,
                            // alert 20, level 15 gives 20, 17, 14, so reminders fire at 14, 11, 8
                            // and onward; if the battery climbs to 25, the alert climbs 11, 14,
                            // 17, 20 and stops at the threshold.
                            while (batteryAlertLevel > BatteryStateUtil.level)
                                batteryAlertLevel -= 3;
                            while (batteryAlertLevel < BatteryStateUtil.level - 3
                                    && batteryAlertLevel < batteryPowerThreshold) {
                                batteryAlertLevel += 3;
                            }
                            // A reminder fires only while discharging and only when the level
                            // equals the alert level exactly; lowering the level by 3 right after
                            // sets up the next one.
                            if (BatteryStateUtil.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                                if (PrefsHelper.getBoolean2("lowPowerAlarm", true)
                                        && BatteryStateUtil.level == batteryAlertLevel) {
                                    batteryAlertLevel -= 3; // 下次提前3%提醒
                                    if (findStrategy("BATTERY_POWER") != null && !findStrategy("BATTERY_POWER").getPaused()) {
                                        showBatteryPowerPush(context);
                                    }
                                }
                                // Example with lowPowerLevel 30: the first discharging reading at
                                // 30 or below pushes once, and later readings at or below 30 stay
                                // silent until a discharging reading above 30 clears the latch.
                                if (BatteryStateUtil.level <= lowPowerLevel) {
                                    if (!getLowPowerActive()
                                            && findStrategy("LOW_POWER") != null && !findStrategy("LOW_POWER").getPaused()) {
                                        setLowPowerActive(true);
                                        showLowPowerPush(context);
                                    }
                                } else {
                                    setLowPowerActive(false);
                                }
                            }
                            // ACTION_BATTERY_CHANGED also repeats for changes other than level, so
                            // comparing with lastBatteryLevel limits the charging and full pushes
                            // to one per level change.
                            if (PrefsHelper.getBoolean2("chargeMonitor", true)) {
                                if (lastBatteryLevel == BatteryStateUtil.level) {
                                } else {
                                    lastBatteryLevel = BatteryStateUtil.level;
                                    if (BatteryStateUtil.status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                        if (findStrategy("CHARGING") != null && !findStrategy("CHARGING").getPaused()) {
                                            showChargingPush(context);
                                        }
                                    } else if (BatteryStateUtil.status == BatteryManager.BATTERY_STATUS_FULL) {
                                        if (findStrategy("STOP_CHARGE") != null && !findStrategy("STOP_CHARGE").getPaused()) {
                                            showStopChargePush(context);
                                        }
                                    }
                                }
                            }
                            // Only the first reading above the threshold acts until the flag is
                            // cleared. Before today's time slot, or with the strategy or tempAlarm
                            // off, the TEMPERATURE alarm is cancelled instead; after showing, an
                            // elapsed alarm one interval away takes over the checks.
                            if (BatteryStateUtil.getTemperature(false) > temperatureThreshold
                                    && !getTemperatureAlarmShown()) {
                                if (findStrategy("TEMPERATURE") != null && !findStrategy("TEMPERATURE").getPaused()
                                        && PrefsHelper.getBoolean2("tempAlarm", true)) {
                                    if (System.currentTimeMillis() > getNextRunTime(findStrategy("TEMPERATURE"))) {
                                        showTemperaturePush(context);
                                        setTemperatureAlarmShown(true);
                                        long stime = SystemClock.elapsedRealtime();
                                        long interval = findStrategy("TEMPERATURE").getIntervaled();
                                        scheduleElapsedAlarm(context, "TEMPERATURE", stime, interval * intervalUnitMillis);
                                    } else {
                                        cancelAlarm(context, "TEMPERATURE");
                                    }
                                } else {
                                    cancelAlarm(context, "TEMPERATURE");
                                }
                            }
                            break;
                        case Intent.ACTION_BATTERY_LOW:
                            if (findStrategy("BATTERY_POWER") != null && !findStrategy("BATTERY_POWER").getPaused()) {
                                if (PrefsHelper.getBoolean2("lowPowerAlarm", true)) {
                                    showBatteryPowerPush(context);
                                }
                            }
                            break;
                        case Intent.ACTION_POWER_CONNECTED:
                            // Connecting power cancels the battery-power reminder, id 18, directly
                            // through the system manager.
                            NotificationManager notificationMa = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationMa.cancel(18);

                            if (findStrategy("CHARGING") != null && !findStrategy("CHARGING").getPaused()) {
                                if (PrefsHelper.getBoolean2("chargeMonitor", true)) {
                                    // The charge duration used by showStopChargePush starts only
                                    // here, so it is reset only when CHARGING is active and
                                    // chargeMonitor is on.
                                    chargingStartTime = SystemClock.elapsedRealtime();
                                    showChargingPush(context);
                                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_charging_push");
                                }
                            }
                            break;
                        case Intent.ACTION_BATTERY_OKAY:
                            if (findStrategy("STOP_CHARGE") != null && !findStrategy("STOP_CHARGE").getPaused()) {
                                if (PrefsHelper.getBoolean2("chargeMonitor", true)) {
                                    showStopChargePush(context);
                                }
                            }
                            break;
                        case Intent.ACTION_POWER_DISCONNECTED:

                            if (findStrategy("BATTERY_POWER") != null && !findStrategy("BATTERY_POWER").getPaused()) {
                                // On unplugging, the battery reminder is shown when the level is
                                // already at or below the fixed threshold, regardless of the
                                // moving alert level.
                                if (PrefsHelper.getBoolean2("lowPowerAlarm", true) && BatteryStateUtil.level <= batteryPowerThreshold) {
                                    showBatteryPowerPush(context);
                                }
                            }
                            if (findStrategy("STOP_CHARGE") != null && !findStrategy("STOP_CHARGE").getPaused()) {
                                if (PrefsHelper.getBoolean2("chargeMonitor", true)) {
                                    showStopChargePush(context);
                                }
                            }
                            break;
                        // Rearms CLEANED one interval ahead on the elapsed clock, then pushes only
                        // if the total junk size exceeds the strategy's threshold; with
                        // garbageAlarm off the chain is cancelled instead.
                        case "CLEANED":
                            long junkSize = VersionUpdater.totalSize();
                            if (PrefsHelper.getBoolean2("garbageAlarm", true)) {
                                long stime = SystemClock.elapsedRealtime();
                                long interval = findStrategy(action).getIntervaled();
                                scheduleElapsedAlarm(context, action, stime, interval * intervalUnitMillis);
                                if (junkSize > findStrategy(action).getThreshold()) {
                                    showCleanedPush(context);
                                }
                            } else {
                                cancelAlarm(context, action);
                            }
                            break;

                        case "CLEAN_DAILY": // 清理每日报告
                            showCleanDailyPush(context);
                            return;
                    }

                    // EXPLORE is rearmed on the elapsed clock like CLEANED, so wall-clock changes
                    // do not shift it.
                    if ("EXPLORE".equals(action) && findStrategy("EXPLORE") != null && !findStrategy("EXPLORE").getPaused()) {
                        long stime = SystemClock.elapsedRealtime();
                        long interval = findStrategy(action).getIntervaled();
                        scheduleElapsedAlarm(context, action, stime, interval * intervalUnitMillis);
                        showExplorePush(context);
                    }
                    if ("INSTALL".equals(action)) {
                        if (findStrategy(action) != null && !findStrategy(action).getPaused()) {
                            showInstallPush(context);
                        }
                    }
                    if ("UNINSTALL".equals(action)) {
                        if (findStrategy(action) != null && !findStrategy(action).getPaused()) {
                            showUninstallPush(context);
                        }
                    }
                    if ("UPDATE_CHECK".equals(action)) {
                        if (findStrategy(action) != null && !findStrategy(action).getPaused()) {
                            showUpdateCheckPush(context);
                        }
                    }
                }

                // Outside the policy gate. Rearms on the wall clock, then shows unless the
                // checkbox was ticked less than three days ago. Example: ticked at time T, an
                // alarm at T + 2 days shows nothing; one at T + 3 days or later clears the mark
                // and shows. 86,400,000 × 3 = 259,200,000 is computed in int and stays below its
                // maximum.
                if ("FULL_OF_JUNK".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);

                    long lastOffFullOfJunkTime = PrefsHelper.getLong("last_off_full_of_junk_time", 0);
                    if (lastOffFullOfJunkTime == 0) {
                        showFullOfJunkPush(context);
                    } else if (System.currentTimeMillis() - PrefsHelper.getLong("last_off_full_of_junk_time", 0) >= 86400000 * 3) { // 3天，24小时*3
                        PrefsHelper.putLongAsync("last_off_full_of_junk_time", 0);
                        showFullOfJunkPush(context);
                    }
                }
                // The checkbox broadcast only stores the tick time; no notification is involved.
                if ("full_of_junk_checked".equals(action)) {
                    PrefsHelper.putLongAsync("last_off_full_of_junk_time", System.currentTimeMillis());
                }

                // Memory use is 100 minus the truncated free percentage: 37.5 percent free gives
                // 63 used, above a threshold of 60 but not the default 70. Before today's slot, or
                // with the strategy or memoryAlarm off, the alarm is cancelled; when shown, the
                // next check is one interval ahead on the elapsed clock. At or below the threshold
                // this handler sets no further alarm.
                if ("FOOTPRINT".equals(action)) {
                    float availablePercent = (float) DeviceUtils.getAvailableMemory() / DeviceUtils.getTotalMemory() * 100f;
                    int usageMemoryPercent = 100 - ((int) availablePercent);
                    if (usageMemoryPercent > footprintThreshold) {
                        if (findStrategy(action) != null && !findStrategy(action).getPaused()
                                && PrefsHelper.getBoolean2("memoryAlarm", true)) {
                            if (System.currentTimeMillis() > getNextRunTime(findStrategy(action))) {
                                refreshUsageStats(context);
                                showFootprintPush(context);
                                long stime = SystemClock.elapsedRealtime();
                                long interval = findStrategy(action).getIntervaled();
                                scheduleElapsedAlarm(context, action, stime, interval * intervalUnitMillis);
                            } else {
                                cancelAlarm(context, action);
                            }
                        } else {
                            cancelAlarm(context, action);
                        }
                    }
                }

                // While still hot with the strategy and tempAlarm on, rearms on the elapsed clock
                // and shows again; otherwise it clears temperatureAlarmShown so the next hot
                // battery reading can start a new round, and sets no further alarm.
                if ("TEMPERATURE".equals(action)) {
                    if (findStrategy(action) != null && !findStrategy(action).getPaused()
                            && BatteryStateUtil.getTemperature(false) > temperatureThreshold
                            && PrefsHelper.getBoolean2("tempAlarm", true)) {
                        long stime = SystemClock.elapsedRealtime();
                        long interval = findStrategy(action).getIntervaled();
                        scheduleElapsedAlarm(context, action, stime, interval * intervalUnitMillis);
                        showTemperaturePush(context);
                    } else {
                        setTemperatureAlarmShown(false);
                    }
                }

                // Outside the policy gate, so it keeps firing until setupPushStrategies cancels it
                // once the policy is agreed.
                if ("NEVER_USE".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showNeverUsePush(context);
                }

                // The wall-clock handlers from here on share one pattern: rearm at now plus
                // intervaled minutes, then show, with the daily limit enforced inside each show
                // method.
                if ("INSTALL_SECOND".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showInstallSecondPush(context);
                }
                if ("WEEKLY_AWAKEN".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showWeeklyAwakenPush(context);
                }

                if ("VIRUS_SCAN".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showVirusScanPush(context);
                }

                if ("TIMER_CLEAN".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showTimerCleanPush(context);
                }

                if ("NO_SPACE".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    // The alarm is rearmed even when storage is fine, so the check repeats every
                    // interval.
                    if (DeviceUtils.isAvailableStorageBelow(findStrategy("NO_SPACE").getThreshold())) {
                        showNoSpacePush(context);
                    }
                }

                if ("HIGH_POWER_CONSUMING".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showHighPowerPush(context);
                }
                if ("UNUSE_SEVEN".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    showUnuseSevenPush(context);
                }
                if ("BACKGROUND_SECOND".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    // last_open_time falls back to now, so with no stored time the age check fails
                    // and nothing is shown. Example: a threshold of 1440 minutes shows only after
                    // more than a day without opening.
                    long lastOpenTime = PrefsHelper.getLong("last_open_time", System.currentTimeMillis());
                    int minutes = findStrategy("BACKGROUND_SECOND").getThreshold();
                    if (TimeFormatUtils.isOlderThanMinutes(lastOpenTime, minutes)) {
                        showBackgroundPush(context);
                    }
                }
                if ("LARGE_FILE".equals(action) && findStrategy(action) != null && !findStrategy(action).getPaused()) {
                    long stime = System.currentTimeMillis();
                    long interval = findStrategy(action).getIntervaled();
                    scheduleRtcAlarmWithDelay(context, action, stime, interval * intervalUnitMillis);
                    // The threshold is scaled by 1024 × 1024 in long arithmetic, since threshold
                    // is a long: 500 gives 524,288,000 for the comparison with
                    // VersionUpdater.totalSize().
                    long threshold = findStrategy("LARGE_FILE").getThreshold();
                    if (VersionUpdater.totalSize() > threshold * 1024 * 1024) {
                        showLargeFilePush(context);
                    }
                }
            } catch (Exception e) {
                // Only Exception is caught here, so an Error thrown during handling is not logged
                // by this catch.
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Posts directly without touching pushIds, pushNotifications or the badge.
     */
    public static void postPushNotification(Context context, int notifyId, Notification notification) {
        notifyPush(context, notifyId, notification);
    }

    /**
     * 显示通知；
     *
     * @param context 上下文；
     */
    public static void notifyPush(Context context, int id, @NonNull Notification notification) {
        // Posting under an id already shown replaces that notification in the tray.
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }
        notificationManager.notify(id, notification);
    }

    /**
     * 通知被删除时的处理;
     */
    public static class PushDeleteBroadcastReceiver extends BroadcastReceiver {

        /**
         * Unboxes i and compares numeric values.
         */
        public static boolean matchesPushId(int id, Integer i) {
            return i == id;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // -1 when the extra is missing; then nothing is removed and no case below matches.
            int key = intent.getIntExtra("key_push_notification_id", -1);
            AppLogger.debug("remove notification---id=%d", key);
            // Removes the pushIds entries that PushDeleteIdPredicate accepts for this key; because
            // the list is live, the badge recount sees the change.
            PushStrategyUpdate.getPushIds().removeIf(new PushDeleteIdPredicate(key));
            if (PushStrategyUpdate.getPushNotifications().containsKey(key)) {
                PushStrategyUpdate.getPushNotifications().remove(key);
            }
            // Only ids 18 to 23 refresh the badge, and 22 also clears temperaturePending. Ids 24
            // and 25 have delete intents too, but dismissing them only removes their tracking
            // entries, leaving the badge count until the next update.
            switch (key) {
                case 18:
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                case 19:
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                case 20:
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                case 21:
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                case 22:
                    PushStrategyUpdate.setTemperaturePending(false);
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                case 23:
                    PushStrategyUpdate.refreshBadge(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every strategy's intervaled value is multiplied by this, so intervals are in minutes: 30
     * becomes 1,800,000 ms.
     */
    public static long intervalUnitMillis = 60000L;
    /**
     * Set to the EXPLORE strategy, or null, each time setupPushStrategies runs.
     */
    public static PushStrategyEntity exploreStrategy;
    /**
     * FULL_OF_JUNK interval in milliseconds, set by setupPushStrategies when the strategy is
     * active.
     */
    public static long fullOfJunkInterval = 0L;
    /**
     * Memory-use percentage above which FOOTPRINT pushes; 70 until an active strategy overrides
     * it.
     */
    public static int footprintThreshold = 70;

    /**
     * Read by the battery-change path before showing a temperature notice.
     */
    public static boolean getTemperatureAlarmShown() {
        return temperatureAlarmShown;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setTemperatureAlarmShown(boolean value) {
        return temperatureAlarmShown = value;
    }

    /**
     * Read by the discharging branch before a LOW_POWER push.
     */
    public static boolean getLowPowerActive() {
        return lowPowerActive;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setLowPowerActive(boolean value) {
        return lowPowerActive = value;
    }

    /**
     * Called with false by the delete receiver when id 22 is dismissed.
     */
    public static boolean setTemperaturePending(boolean value) {
        return temperaturePending = value;
    }

    /**
     * Returns the live map, so callers can remove entries from the shared state directly.
     */
    public static Map getPushNotifications() {
        return PushStrategyUpdate.pushNotifications;
    }

    /**
     * 取消通知栏的点击处理;
     */
    public static class PushCancelBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int currentNotifyId = intent.getIntExtra("key_push_notification_id", -1);
            AppLogger.debug("cancel notification---id=%d", currentNotifyId);
            // Only the charging notification, 19, is cancelled here. A programmatic cancel does
            // not send the delete intent, so pushIds and pushNotifications keep 19.
            switch (currentNotifyId) {
                case 19:
                    NotificationManagerCompat.from(context).cancel(currentNotifyId);
                    break;
            }
        }
    }

    /**
     * Zeroes the per-code push counts unless pushStrategyUpdateTime falls on today, which makes
     * upper limits apply per calendar day. The new map replaces the in-memory pushCountMap and is
     * saved, and it seeds with 0 every code a show method reads.
     */
    public static void resetPushCounts() {
        // A stored time of 0 counts as not today, so the first run always resets.
        long buildPushStrategyListTime = PrefsHelper.getLong("pushStrategyUpdateTime", 0);
        boolean buildToday = TimeFormatUtils.isToday(buildPushStrategyListTime);
        if (!buildToday) {
            HashMap<String, Integer> counts = new HashMap<String, Integer>();
            counts.put("CHARGING", 0);
            counts.put("STOP_CHARGE", 0);
            counts.put("BATTERY_POWER", 0);
            counts.put("UNINSTALL", 0);
            counts.put("CLEANED", 0);
            counts.put("FOOTPRINT", 0);
            counts.put("TEMPERATURE", 0);
            counts.put("NEVER_USE", 0);
            counts.put("INSTALL_SECOND", 0);
            counts.put("WEEKLY_AWAKEN", 0);
            counts.put("UNUSE_SEVEN", 0);
            counts.put("EXPLORE", 0);
            counts.put("FULL_OF_JUNK", 0);
            counts.put("LOW_POWER", 0);
            counts.put("TIMER_CLEAN", 0);
            counts.put("UPDATE_CHECK", 0);

            counts.put("HIGH_POWER_CONSUMING", 0);
            counts.put("INSTALL", 0);
            counts.put("VIRUS_SCAN", 0);
            counts.put("NO_SPACE", 0);
            counts.put("BACKGROUND_SECOND", 0);
            counts.put("LARGE_FILE", 0);
            PrefsHelper.putObject("push_count_map", counts);
            pushCountMap = counts;
        }
    }

    /**
     * Compares the entity's trigger event with the given code; a null trigger event on the entity
     * throws.
     */
    public static boolean matchesTriggerEvent(String triggerEvent, PushStrategyEntity entity) {
        return entity.getTriggerEvent().equals(triggerEvent);
    }

    /**
     * Returns the first strategy that a StrategyMatchPredicate built for the code accepts, or null
     * when the list is not loaded or nothing matches. The receiver checks for null before most
     * calls, but many show methods dereference the result directly.
     */
    public static PushStrategyEntity findStrategy(String code) {
        if (pushStrategies != null) {
            Optional<PushStrategyEntity> optional = pushStrategies.stream().filter(new StrategyMatchPredicate(code)).findFirst();
            if (optional.isPresent()) {
                return optional.get();
            }
        }
        return null;
    }

    /**
     * 从未使用推送;
     *
     * @param context 上下文;
     */
    public static void showNeverUsePush(Context context) {
        // Prompts the user to open the app under shared id 23 while the policy is not agreed. The
        // entity's pushCount bumped here is what setupPushStrategies compares with the upper
        // limit, while the pushCountMap limit below applies separately per day.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_common);
        PushStrategyEntity entity = findStrategy("NEVER_USE");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "never_use_push");
        intent.putExtra("event_name", "cleaner123_never_use_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new NeverUsePushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 23);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 23, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(R.string.app_name));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_content, context.getString(com.elrerix.cleaner.R.string.open_hint, context.getString(R.string.app_name)));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_btn, context.getString(com.elrerix.cleaner.R.string.open));

        // Bumped in memory only; this method does not save the strategy list.
        entity.pushCount++;
        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID4", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.days_not_used));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("NEVER_USE");
            pushCount += 1;
            pushCountMap.put("NEVER_USE", pushCount);

            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
                cancelAlarm(context, "NEVER_USE");
            } else {
                pushNotifications.put(23, notification);
                pushIds.add(23);

                updateBadgeCount(context);
                notifyPush(context, 23, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_never_use_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 低电量推送;
     *
     * @param context 上下文;
     */
    public static void showLowPowerPush(Context context) {
        // Posts the low-battery notice under id 25, shared with the junk reminder. It is reached
        // once per dip through the lowPowerActive latch, and over the limit no alarm is cancelled
        // because the push is battery-driven.
        PushStrategyEntity entity = findStrategy("LOW_POWER");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "low_power_push");
        intent.putExtra("event_name", "cleaner123_low_power_push_click");

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new LowPowerPushTask(context, intent), 2000);
            return;
        }

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 25);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 25, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_low_power);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_title, context.getString(com.elrerix.cleaner.R.string.low_power));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_common_btn, context.getString(com.elrerix.cleaner.R.string.clean));

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID2", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.low_power));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("LOW_POWER");
            pushCount += 1;
            pushCountMap.put("LOW_POWER", pushCount);

            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {
            } else {
                pushNotifications.put(25, notification);
                pushIds.add(25);

                updateBadgeCount(context);
                notifyPush(context, 25, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_low_power_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Shows the current battery percentage under id 18. It is called at each alert-level step, on
     * ACTION_BATTERY_LOW and on unplugging at or below the threshold; connecting power cancels it.
     */
    public static void showBatteryPowerPush(Context context) {
        PushStrategyEntity entity = findStrategy("BATTERY_POWER");
        Intent intent = new Intent();
        String action = getLoadPageTitle(context, entity.getLoadPage());
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        } else {
            Class<? extends NoStatusBarActivity> loadClass = getLoadPageClass(entity.getLoadPage());
            intent.setClass(context, loadClass);
        }
        intent.putExtra("event_sign", "battery_power_push");
        intent.putExtra("event_name", "cleaner123_battery_power_push_click");
        // Unlike most content intents here, this one is FLAG_ONE_SHOT, so it can be sent only
        // once.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentD = new Intent();
        intentD.setAction("action_delete_push_notification");
        intentD.putExtra("key_push_notification_id", 18);
        PendingIntent pendingIntentD = PendingIntent.getBroadcast(context, 18, intentD,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (isDesktopPopupEnabled(context)) {
            ThreadUtils.postDelayed(new BatteryPushRunnable(context, intent), 2000);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.elrerix.cleaner.R.layout.notify_push_battery_power);
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_battery_title, context.getString(com.elrerix.cleaner.R.string.low_power));
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_battery_content, context.getString(com.elrerix.cleaner.R.string.click_to_clean_hight_power_app));
        // The level is read at build time and does not update while the notice stays in the tray.
        remoteViews.setTextViewText(com.elrerix.cleaner.R.id.notify_battery_level, BatteryStateUtil.level + "%");

        NotificationCompat.Builder builder = createPushNotificationBuilder(context, "NOTIFY_ID2", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setContentIntent(pendingIntent1)
                .setDeleteIntent(pendingIntentD)
                .setCustomContentView(remoteViews)
                .setContentTitle(context.getString(com.elrerix.cleaner.R.string.low_power));
        try {
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (pushCountMap == null) {
                pushCountMap = (Map<String, Integer>) PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>());
            }
            Integer pushCount = pushCountMap.get("BATTERY_POWER");
            pushCount += 1;
            pushCountMap.put("BATTERY_POWER", pushCount);

            // Over the limit nothing is posted and no alarm is cancelled, since this push follows
            // battery broadcasts.
            if (entity.getUpperLimit() != null && pushCount > entity.getUpperLimit()) {

            } else {
                pushNotifications.put(18, notification);
                pushIds.add(18);

                updateBadgeCount(context);
                notifyPush(context, 18, notification);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_battery_power_push");
                PrefsHelper.putObject("push_count_map", pushCountMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reuses the cached list while the last update is newer than push_update_interval hours,
     * default 1, loading it from pushStrategyList only when nothing is in memory. Otherwise it
     * requests a new list through ApiClient with a PushStrategyCallback and resets the counts. A
     * stored time of 0 always requests.
     */
    public static void updatePushStrategies() {
        try {
            long buildPushStrategyListTime = PrefsHelper.getLong("pushStrategyUpdateTime", 0);
            // Integer division truncates: an update 90 minutes ago gives 5,400,000 / 3,600,000 = 1
            // hour, which is not below the default of 1, so the request branch runs.
            long durationH = (System.currentTimeMillis() - buildPushStrategyListTime) / 60 / 60 / 1000;
            if (durationH < RemoteConfigManager.getInstance().getInt("push_update_interval", 1)) {
                if (pushStrategies == null) {
                    AppLogger.debug("load pushStrategyList from local.... 【begin】");
                    // When no list was ever saved, this leaves pushStrategies null and every
                    // findStrategy call returns null.
                    pushStrategies = (List<PushStrategyEntity>) PrefsHelper.getObject("pushStrategyList", null);
                    AppLogger.debug("load pushStrategyList from local.... 【end】");
                }
            } else {
                ApiClient.getInstance().getPushStrategyList(new PushStrategyCallback());
                // resetPushCounts runs every time the request branch is taken, but it only zeroes
                // the counts when the stored update time is not today.
                resetPushCounts();
            }
        } catch (Exception e) {
            AppLogger.error(e, "getPushStrategyList: ");
        }
    }
}
