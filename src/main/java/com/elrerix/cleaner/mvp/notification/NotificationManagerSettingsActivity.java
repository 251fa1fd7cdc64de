/*
 * Lets the user turn notification blocking on or off and choose, per installed app, whose
 * notifications are handled. Blocking is stored in a preference and announced on EventBus. Per-app
 * choices live in the static whitelist of CleanNotificationListenService, where a listed package
 * is shown unchecked, and the whole set is saved on each change. loadAppEntries builds the app
 * list on an IO thread and delivers it row by row to the main thread while a progress dialog
 * shows. Back returns to NotificationManagerActivity.
 */
package com.elrerix.cleaner.mvp.notification;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.NotificationAppEntity;
import com.elrerix.cleaner.entity.eventbus.NotiManagerCountEvent;
import com.elrerix.cleaner.service.CleanNotificationListenService;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLogger;
import app.ui.notify.NotificationAdapter;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

public class NotificationManagerSettingsActivity extends NoStatusBarActivity {

    public TitleView titleView;

    public ViewGroup blockItem;
    public SwitchCompat blockSwitch;

    public RecyclerView appList;
    public NotificationAdapter adapter;
    /**
     * Shared with the adapter, so rows are appended in place and the adapter is notified for each
     * one.
     */
    public List<NotificationAppEntity> appEntries = new ArrayList<>();

    public CustomNativeTemplateView adContainer;

    public Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager_settings);

        init();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_notify_clean_manage_show");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!MyApplication.getUserInfo().isVip()) {
            if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                adContainer.loadAd(this);
            }
        }
    }

    public final void init() {
        adContainer = findViewById(R.id.ad_container);
        titleView = findViewById(R.id.noti_manager_settings_title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.noti_manager_settings));
        titleView.backIcon.setOnClickListener(v -> onBackPressed());

        blockItem = findViewById(R.id.noti_clean_block_item);
        blockSwitch = findViewById(R.id.noti_clean_block_switch);
        // Blocking defaults to on when nothing has been stored yet.
        blockSwitch.setChecked(PrefsHelper.getBoolean("is_block", true));
        // The whole row toggles the switch, and the new state is posted as a show or cancel event
        // before it is saved.
        blockItem.setOnClickListener(v -> {
            boolean newState = !blockSwitch.isChecked();
            blockSwitch.setChecked(newState);
            if (newState) {
                EventBus.getDefault().post(new NotiManagerCountEvent(NotiManagerCountEvent.FLAG_SHOW_NOTIFICATION));
            } else {
                AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_manage_close_intercept");
                EventBus.getDefault().post(new NotiManagerCountEvent(NotiManagerCountEvent.FLAG_CANCEL_NOTIFICATION));
            }
            PrefsHelper.putBooleanAsync("is_block", newState);
        });

        appList = findViewById(R.id.noti_manager_settings_list);
        adapter = new NotificationAdapter(this, appEntries);
        UiUtils.setupRecyclerView(appList, new LinearLayoutManager(this));
        // A checked app is absent from the whitelist and an unchecked one is present. The payload
        // 1 lets the adapter rebind just part of that row.
        adapter.setOnItemClickListener(position -> {
            final NotificationAppEntity appEntity = appEntries.get(position);
            boolean newState = !appEntity.isChecked();
            appEntity.setChecked(newState);
            adapter.notifyItemChanged(position, 1);

            if (newState) {
                CleanNotificationListenService.whiteList.remove(appEntity.packageName);
            } else {
                CleanNotificationListenService.whiteList.add(appEntity.packageName);
            }
            // The static whitelist is saved in full after every tap.
            PrefsHelper.putObject("block_white_list", CleanNotificationListenService.whiteList);
        });
        appList.setAdapter(adapter);

        loadAppEntries();
    }

    public final void loadAppEntries() {
        Observable.<NotificationAppEntity>create(emitter -> {
            for (PackageInfo packageInfo : AppUtils.getInstalledPackagesCached()) {
                NotificationAppEntity entity = new NotificationAppEntity();
                entity.setPackageName(packageInfo.packageName);

                // Only apps that are neither this app nor system apps are listed, and each starts
                // checked unless its package is in the whitelist.
                if (!packageInfo.packageName.equals(MyApplication.getApplicationInstance().getPackageName())
                        && !AppUtils.isSystemApp(packageInfo)) {
                    entity.setChecked(true);

                    if (CleanNotificationListenService.whiteList.contains(entity.getPackageName())) {
                        entity.setChecked(false);
                    }

                    // If the label or icon fails to load, only that app is dropped and the loop
                    // carries on with the rest.
                    try {
                        entity.setTitle(String.valueOf(MyApplication.getApplicationInstance().getPackageManager()
                                .getApplicationLabel(packageInfo.applicationInfo)));
                        entity.setIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                        emitter.onNext(entity);
                    } catch (Throwable t) {
                        // apps whose label or icon cannot be loaded are skipped
                    }
                }
            }
            // Completion follows the loop, so the progress dialog closes only after every package
            // has been considered.
            emitter.onComplete();
        }).delay(30L, TimeUnit.MICROSECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationAppEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is handed to addDisposable, and the progress dialog is
                        // shown before any row arrives.
                        addDisposable(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull NotificationAppEntity entity) {
                        appEntries.add(entity);
                        int size = appEntries.size();
                        timber.log.Timber.d("size=%d", size);
                        // The first five rows redraw the whole list; from the sixth on only the
                        // new row is inserted, so a size of 6 inserts at position 5.
                        if (size < 6) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemInserted(appEntries.size() - 1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Either ending closes the dialog, and entries already added stay in the
                        // list.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_manage_back_click");
        launchActivity(null, NotificationManagerActivity.class, "self");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, so the analytics event and the return to
        // NotificationManagerActivity happen for both the key and the title icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The dialog is built once and reused; dismissing it before show keeps repeated calls from
     * stacking dialogs.
     */
    public final void showLoading() {
        if (progressDialog == null) progressDialog = DialogBuilder.createProgressDialog(this);
        DialogBuilder.dismissSafely(progressDialog);
        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        // Returns early once the activity is marked destroyed, so a late onError or onComplete
        // touches no dialog.
        if (destroyed) return;
        DialogBuilder.dismissSafely(progressDialog);
    }
}
