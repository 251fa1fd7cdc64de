/*
 * Intercepts notifications posted by other apps. It removes clearable, titled ones from the status
 * bar, keeps them in a shared newest-first list, and summarizes them in its own ongoing foreground
 * notification. onNotificationPosted pushes each notification into a Flowable built in onCreate.
 * On an IO thread that stream drops items when blocking is off, when they come from this app or
 * when the package is whitelisted, and parseEntity converts and cancels the rest. Each stored
 * entity is posted on EventBus, the list is capped and saved as JSON, and updateCount on the main
 * thread rebuilds the summary views. EventBus count events can also hide or show the foreground
 * notification.
 */
package com.elrerix.cleaner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.NotiManagerEntity;
import com.elrerix.cleaner.entity.eventbus.NotiManagerCountEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.reflect.TypeToken;
import app.util.AutoStartSettings;
import app.util.BitmapUtils;
import app.util.JsonUtils;
import app.util.LocaleUtils;
import app.util.PrefsHelper;
import app.util.ThreadUtils;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.reactivestreams.Subscription;

import timber.log.Timber;

/****
 *
 * 通知栏拦截
 *
 * */
public class CleanNotificationListenService extends NotificationListenerService {

    /**
     * Newest entry at index 0. It is copy-on-write because the IO thread inserts and removes while
     * the main thread reads it in refreshRemoteViews. It is restored from preferences in onCreate
     * and cleared in onDestroy.
     */
    public final static CopyOnWriteArrayList<NotiManagerEntity> notiEntities = new CopyOnWriteArrayList<>();

    /**
     * Packages whose notifications pass through untouched. onCreate replaces this list with the
     * stored "block_white_list" object when one exists.
     */
    public static CopyOnWriteArrayList<String> whiteList = new CopyOnWriteArrayList<>(Arrays.asList(
            "com.whatsapp",
            "com.zhiliaoapp.musically",
            "com.snapchat.android",
            "com.facebook.katana",
            "com.ss.android.ugc.trill",
            "com.instagram.android",
            "com.tencent.mm",
            "com.facebook.orca",
            "jp.naver.line.android",
            "com.twitter.android",
            "com.tencent.mobileqq",
            "com.android.mms",
            "com.google.android.gm"
    ));

    /**
     * Set true in onListenerConnected and false on disconnect or destroy. cancelSystemNotification
     * does nothing while it is false.
     */
    public AtomicBoolean listening = new AtomicBoolean(false);

    /**
     * Captured on subscribe so onDestroy can cancel the whole pipeline.
     */
    public Subscription disposable;
    /**
     * Assigned when the Flowable is subscribed. While it is null, posted notifications are
     * dropped, and once it is set, a repeated onCreate returns early.
     */
    public FlowableEmitter<StatusBarNotification> emitter;
    /**
     * Bitmaps used by the current summary views. They are recycled before each rebuild and on
     * destroy.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Number of re-notifies since the foreground notification was last rebuilt, read and bumped by
     * shouldRefresh.
     */
    public final AtomicInteger updateCounter = new AtomicInteger(0);
    /**
     * Post time of the last handled notification, used to drop a repeated callback carrying the
     * same post time.
     */
    public long lastPostTime = 0;
    public long lastRemovedTime = 0;

    public CleanNotificationListenService() {
        Timber.d("CleanNotificationListenService...init");
    }


    @Override
    public void onCreate() {
        Timber.d("CleanNotificationListenService...onCreate");
        super.onCreate();
        if (emitter != null) {
            return;
        }

        ensureAssistant();
        EventBus.getDefault().register(this);
        String dataJson = PrefsHelper.getString2("noti_intercept_datas", null);
        // With no saved list, guide entries are added once, and the "noti_autostart_data" flag
        // stops them from being added again.
        if (!(dataJson != null && !dataJson.isEmpty())) {

            final boolean autoStartData = PrefsHelper.getBoolean2("noti_autostart_data", false);
            if (!autoStartData) {
                // Guide entries use id -1, which refreshRemoteViews shows with the auto-start
                // drawable instead of an app icon.
                NotiManagerEntity entity = new NotiManagerEntity();
                entity.setTargetPkgName("PKG_OPEN_NOTI_MANAGER");
                entity.setTitle(getString(R.string.title_permission_guide));
                entity.setSubTitle(getString(R.string.open_noti_hit));
                entity.setId(-1);
                entity.setPostTime(System.currentTimeMillis());
                notiEntities.add(0, entity);

                final boolean hadPermission = PrefsHelper.getBoolean2("is_had_autostart_permission", false);
                // The auto-start entry is added only when permission was never recorded and the
                // device has an auto-start settings screen. Inserted at 0, it sits above the
                // permission guide.
                if (!hadPermission && AutoStartSettings.getInstance(this).hasAutoStartSettings()) {
                    NotiManagerEntity entity2 = new NotiManagerEntity();
                    entity2.setTargetPkgName("pkg_auto_start");
                    entity2.setTitle(getString(R.string.title_open_autostart));
                    entity2.setSubTitle(getString(R.string.open_autostart_hit));
                    entity2.setId(-1);
                    entity2.setPostTime(System.currentTimeMillis());
                    notiEntities.add(0, entity2);
                }

                // A plain ArrayList snapshot is serialized, so the saved JSON is the list as it
                // was at this moment.
                PrefsHelper.putStringAsync("noti_intercept_datas", JsonUtils.toJson(new ArrayList<>(notiEntities)));
                PrefsHelper.putBooleanAsync("noti_autostart_data", true);
            }
        } else {


            // Saved entries are appended to whatever is already in the static list.
            List<NotiManagerEntity> notiManagerEntities = JsonUtils.fromJsonType(dataJson, new TypeToken<CopyOnWriteArrayList<NotiManagerEntity>>() {
            }.getType());
            if (notiManagerEntities != null) {
                notiEntities.addAll(notiManagerEntities);
            }
        }
        CopyOnWriteArrayList<String> block_white_list = (CopyOnWriteArrayList<String>) PrefsHelper.getObject("block_white_list", null);
        if (block_white_list != null) {
            CleanNotificationListenService.whiteList = block_white_list;
        }
        // BUFFER keeps every notification posted while the IO consumer is still busy, instead of
        // dropping them.
        io.reactivex.Flowable.create(new FlowableOnSubscribe<StatusBarNotification>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<StatusBarNotification> emitter) {
                        CleanNotificationListenService.this.emitter = emitter;
                    }
                }, io.reactivex.BackpressureStrategy.BUFFER)
                .filter(new io.reactivex.functions.Predicate<StatusBarNotification>() {
                    @Override
                    public boolean test(@NonNull StatusBarNotification source) {
                        try {
                            // Read for each notification, so turning blocking off takes effect at
                            // once. It defaults to on.
                            boolean isOn = PrefsHelper.getBoolean2("is_block", true);
                            if (!isOn) {
                                return false;
                            }
                            String pkgName = source.getPackageName();
                            if (getPackageName().equals(pkgName)) {
                                return false;
                            }
                            boolean isInList = whiteList.contains(pkgName);
                            return !isInList;
                        } catch (Exception e) {
                            Timber.e(e);
                            // If the check throws, the notification is let through to be
                            // intercepted.
                            return true;
                        }
                    }
                })
                .doOnSubscribe(new io.reactivex.functions.Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription o) {
                        disposable = o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<StatusBarNotification>() {
                    @Override
                    public void accept(StatusBarNotification sbn) {
                        // parseEntity returns null for notifications that are not stored, and
                        // those leave no trace here.
                        NotiManagerEntity entity = parseEntity(sbn);
                        if (entity != null) {
                            notiEntities.add(0, entity);
                            EventBus.getDefault().post(entity);
                            // Capped at 100 after each insert by removing the oldest entry at the
                            // end. Example: 101 entries lose index 100, leaving 100.
                            int max = notiEntities.size();
                            if (max > 100) {
                                notiEntities.remove(max - 1);
                            }
                            PrefsHelper.putStringAsync("noti_intercept_datas", JsonUtils.toJson(new ArrayList<>(notiEntities)));
                            // A null event sends updateCount down its refresh path.
                            ThreadUtils.runOnMainThread(() -> CleanNotificationListenService.this.updateCount(null));

                        }
                    }
                });

        // The summary notification is set up once the pipeline exists.
        showForeground();

    }

    public NotificationManagerCompat notificationManager = null;
    public RemoteViews remoteViews = null;
    public NotificationCompat.Builder builder = null;
    public Notification notification = null;

    /**
     * Builds the summary notification from the current list and makes the service foreground under
     * id 114, the same id used by notify and cancel elsewhere in this class.
     */
    public final void showForeground() {


        Context context = this;

        notificationManager = NotificationManagerCompat.from(context);

        // The channel has sound, vibration, lights and badge turned off, so updates to the summary
        // stay silent.
        NotificationChannelCompat channel = new NotificationChannelCompat.Builder("channel_id_notify", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.str_channel_name))
                .setLightsEnabled(false)
                .setVibrationEnabled(false)
                .setVibrationPattern(new long[]{0})
                .setSound(null, null)
                .setShowBadge(false)
                .build();
        notificationManager.createNotificationChannel(channel);

        // Channels exist only from API 26, so lock-screen visibility is set on the system channel
        // just there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel systemChannel = notificationManager.getNotificationChannel(channel.getId());
            if (systemChannel != null) {
                systemChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
        }

        Intent openApp = new Intent(context.getString(R.string.ACTION_BASE_MAIN));
        openApp.putExtra("event_sign", "notify_intercept");
        // The tap opens the main action with "event_sign" set to "notify_intercept".
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching intent.
        PendingIntent pi_openapp = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        refreshRemoteViews();
        // A custom content view replaces the standard layout, and sound, vibration and lights are
        // cleared here as well.
        builder = new NotificationCompat.Builder(context, "channel_id_notify")
                .setShowWhen(true)
                .setContentIntent(pi_openapp)
                .setWhen(0)
                .setCustomContentView(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(8)
                .setVibrate(null)
                .setLights(Color.TRANSPARENT, 0, 0)
                .setSound(null)
                .setSmallIcon(R.drawable.ic_stat_alreadyclean)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        notification = builder.build();
        // Marks the notification ongoing and not clearable, so the user cannot swipe it away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The service goes to the foreground only while blocking is enabled.
        final boolean isBlock = PrefsHelper.getBoolean2("is_block", true);
        if (isBlock) {
            startForeground(114, notification);
        }
    }


    /**
     * Returns fresh views each time, so rows added by one refresh never pile up in the next.
     */
    public final RemoteViews buildRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_noti_manager);
        remoteViews.setTextViewText(R.id.title, getString(R.string.title_notify_block));
        remoteViews.setTextViewText(R.id.btn_open, getString(R.string.option_open));
        return remoteViews;
    }

    /**
     * Errors from recycling individual bitmaps are ignored so the rest are still recycled and the
     * list is cleared.
     */
    public final void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
        bitmaps.clear();

    }

    /**
     * The badge shows the full stored count, even though at most 11 rows are drawn.
     */
    public final void refreshRemoteViews() {
        remoteViews = buildRemoteViews();
        remoteViews.setTextViewText(R.id.tv_badge, "" + notiEntities.size());
        remoteViews.removeAllViews(R.id.notifiList);
        recycleBitmaps();
        if (notiEntities.size() > 0) {
            int j = 0;
            // Iterates from the last index, which is the oldest entry, toward index 0. The i <
            // size check and the guarded get tolerate the list shrinking on the IO thread
            // mid-loop.
            for (int i = notiEntities.size() - 1; i >= 0 && i < notiEntities.size(); i--) {
                NotiManagerEntity notiEntity = null;
                try {
                    notiEntity = notiEntities.get(i);
                } catch (Exception e) {
                }
                if (notiEntity == null) continue;
                RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_noti_manager_item);
                // Guide entries have no package icon, so they use a local drawable.
                if (notiEntity.getId() == -1) {
                    rv.setImageViewResource(R.id.iv_icon, R.drawable.auto_start);
                } else {
                    PackageManager pm = MyApplication.getApplicationInstance().getPackageManager();
                    try {

                        // The app icon is turned into a bitmap for the remote view. If that fails,
                        // the platform default app icon is used instead.
                        Drawable drawable = pm.getApplicationIcon(notiEntity.getTargetPkgName());
                        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                        bitmaps.add(bitmap);
                        rv.setImageViewBitmap(R.id.iv_icon, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            Drawable drawable = getResources().getDrawable(android.R.mipmap.sym_def_app_icon);
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                            bitmaps.add(bitmap);
                            rv.setImageViewBitmap(R.id.iv_icon, bitmap);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                try {
                    remoteViews.addView(R.id.notifiList, rv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // j counts rows already added, and the loop stops once it exceeds 10. Example: the
                // 11th add raises j to 11, so 11 rows are drawn at most.
                if (++j > 10) {
                    break;
                }
            }
        }
    }


    @Override
    public void onDestroy() {

        // Cancelled first so no further notifications reach the list while it is torn down.
        if (disposable != null) {
            disposable.cancel();
        }
        listening.set(false);
        super.onDestroy();

        try {
            recycleBitmaps();
            if (notificationManager != null) {
                notificationManager.cancel(114);
            }
            // Only the in-memory list is cleared. The saved JSON is left as is and is restored by
            // the next onCreate.
            notiEntities.clear();
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listening.set(true);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        listening.set(false);

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        // A callback with the same post time as the previous one is ignored. Example: two
        // callbacks both stamped 5000 lead to a single emit.
        if (lastPostTime == sbn.getPostTime()) return;
        lastPostTime = sbn.getPostTime();
        Timber.d("onNotificationPosted: " + sbn);
        if (emitter != null) emitter.onNext(sbn);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        super.onNotificationRemoved(sbn);
        // Removals are only deduplicated and logged, and never change the stored list.
        if (lastRemovedTime == sbn.getPostTime()) return;
        lastRemovedTime = sbn.getPostTime();
        Timber.d("onNotificationRemoved: " + sbn);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.tag("dsc").w("onStartCommand--" + startId);
        // Reapplies the saved language on every start command.
        ensureAssistant();
        return super.onStartCommand(intent, flags, startId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCount(NotiManagerCountEvent event) {
        // A non-null event other than FLAG_DELETE only toggles foreground state: cancel stops it,
        // show restarts it with the last built notification, and other values do nothing. A null
        // event or FLAG_DELETE falls through to the refresh.
        if (event != null && event.getWhat() != NotiManagerCountEvent.FLAG_DELETE) {

            if (event.getWhat() == NotiManagerCountEvent.FLAG_CANCEL_NOTIFICATION) {
                stopForeground(true);
            } else if (event.getWhat() == NotiManagerCountEvent.FLAG_SHOW_NOTIFICATION) {
                startForeground(114, notification);
            }
            return;
        }
        // An empty list removes the foreground notification instead of showing an empty summary.
        if (notiEntities.size() == 0) {
            stopForeground(true);
            return;
        }
        refreshRemoteViews();
        // When shouldRefresh has rebuilt the notification itself, the re-notify below is skipped.
        if (!shouldRefresh()) {
            return;
        }
        if (notificationManager != null) {
            try {
                // The freshly built views are assigned before re-posting, so the update shows the
                // current list.
                notification.contentView = remoteViews;
                notificationManager.notify(114, notification);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }


    public final void cancelSystemNotification(StatusBarNotification sbn) {
        // Cancelling is attempted only while the listener is connected.
        if (!listening.get()) return;
        try {
            // API 21 and above cancel by key, while older versions cancel by package, tag and id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    public final NotiManagerEntity parseEntity(StatusBarNotification sbn) {
        // Ongoing, non-clearable notifications are skipped, as are those lacking extras or a
        // non-empty title. All of them stay in the status bar.
        if (!sbn.isClearable()) {
            return null;
        }
        NotiManagerEntity entity = new NotiManagerEntity();
        entity.setId(sbn.getId());
        entity.setPostTime(sbn.getPostTime());
        entity.setTargetPkgName(sbn.getPackageName());
        Notification notification = sbn.getNotification();
        if (notification == null) return null;
        Bundle extras = notification.extras;
        if (extras == null)
            return null;
        String title = extras.getString(Notification.EXTRA_TITLE);
        if (title != null && !title.isEmpty()) {
            entity.setTitle(title);
            entity.setSubTitle(extras.getString(Notification.EXTRA_TEXT));
        } else {
            return null;
        }

        // The original is cancelled only after the entity is fully built, so skipped notifications
        // are never removed.
        cancelSystemNotification(sbn);
        return entity;
    }

    // Every 100 updates the foreground notification is rebuilt instead of updated
    public final boolean shouldRefresh() {
        try {
            int value = updateCounter.get();
            if (value > 100) {
                updateCounter.set(0);
                notificationManager.cancel(114);
                showForeground();
                return false;
            }
            updateCounter.set(value + 1);
            return true;
        } catch (Exception e) {
            Timber.e("checkUpdateCount error ?...");
        }
        return true;
    }

    /**
     * Reapplies the saved app language to this service's context, so later getString calls resolve
     * in that locale.
     */
    public final void ensureAssistant() {
        LocaleUtils.applySavedLanguage(this);
    }

}
