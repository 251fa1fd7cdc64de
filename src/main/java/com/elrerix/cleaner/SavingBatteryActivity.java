/*
 * Runs a battery-saving flow in one screen: onCreate starts a looping scan animation and a scan
 * that pairs a roughly two-second progress ticker with a background job filling appList. At 100
 * percent the screen either jumps straight to the result, when the last run was under ten minutes
 * ago, or lists the found apps for selection. Confirming may first pass through an overlay and
 * accessibility permission dialog. The selected apps' background processes are then killed one by
 * one with a fly animation, counters are written to preferences and a finish screen opens. An
 * interstitial loaded during the scan is shown from 90 percent on.
 */
package com.elrerix.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.UsageStatsEntity;
import com.elrerix.cleaner.entity.eventbus.InterruptEvent;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.mvp.savingbattery.AccessbilityGuildActivity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.widget.CleanCheckbox;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import app.floatwindow.permission.callback.PermissionCallback;
import app.floatwindow.permission.checker.PopupPermissionChecker;
import app.cleaner.listener.AppConstants;
import app.cleaner.listener.GarbageItemViewHolder;
import app.cleaner.listener.UsageStatsCheckListener;
import app.keepalive.KeepAliveBase;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import analytics.AnalyticsLogger;
import app.util.AppUtils;
import app.util.AutoStartSettings;
import app.util.DeviceUtils;
import app.util.DialogBuilder;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.TimeFormatUtils;
import app.dialog.TitleContentDialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Also serves as the PermissionCallback for the overlay request made in
 * checkAccessibilityPermission, so the permission chain continues in onPermissionResult.
 */
public class SavingBatteryActivity extends NoStatusBarActivity implements PermissionCallback {

    public TitleView titleView;
    /**
     * Loops during the scan; showLoading gives it its composition asynchronously and starts it
     * once loaded.
     */
    public final com.airbnb.lottie.LottieDrawable scanDrawable = new com.airbnb.lottie.LottieDrawable();
    /**
     * Gets its composition in showScanResult and plays through once while apps are killed, at a
     * speed fitted to intervalMillis.
     */
    public final com.airbnb.lottie.LottieDrawable flyDrawable = new com.airbnb.lottie.LottieDrawable();
    /**
     * Any dismissal of this dialog, by button or by the permission checks in onResume and
     * onActivityResult, runs slideOutAppList through its dismiss listener.
     */
    public Dialog overscanDialog = null;

    /**
     * Number of selected entries, recomputed by refreshSelectionState. It divides intervalMillis
     * for the per-app sleep and the fly animation length, so killing only starts when it is above
     * zero.
     */
    public int appCount;
    /**
     * Filled by the load callback in loadAd and cleared when the ad display shows, so a non-null
     * value means an ad is ready to show.
     */
    public AdCacheEntity adCache = null;
    public boolean adIsSync = false;
    /**
     * Set true on the first show and never cleared in this class, so at most one interstitial
     * appears per activity instance even though showInterstitialAd is called on many progress
     * ticks.
     */
    public AtomicBoolean adShowing = new AtomicBoolean(false);

    /**
     * Icons converted for the fly animation during killing; recycled in onDestroy.
     */
    public List<Bitmap> iconBitmaps = new ArrayList<>();
    public TitleContentDialog interruptDialog;

    public ViewGroup rootLayout;
    public ImageView scanIcon;
    public TextView percentText;
    public TextView percentSignText;
    public TextView statusText;
    public ImageView iconView;
    public TextView countText;
    public ImageView iconImage;
    public TextView titleText;
    /**
     * True from subscription until progress reaches 100; while true, back shows a confirm dialog
     * instead of leaving at once.
     */
    public boolean scanning = false;
    /**
     * Set once the list slides out or no apps were found; on back it makes the exit skip the
     * InterruptEvent.
     */
    public boolean optimizing = false;
    public ViewGroup topPanel;
    public CleanCheckbox selectAllCheckbox;
    public ViewGroup optimizeLayout;
    public ViewGroup scanLayout;
    public TextView batteryLevelText;
    public TextView selectedCountText;
    public TransableTextView optimizeButton;
    public ViewGroup bottomLayout;
    public ViewGroup resultLayout;
    public TextView resultTitleText;
    public TextView resultSubtitleText;
    public ViewGroup finishLayout;
    public ViewGroup batteryInfoLayout;
    public TextView batteryStateText;
    public TextView voltageText;
    public TextView batteryPercentText;
    public ViewGroup batteryModeLayout;
    public ImageView centerIcon;
    public ImageView hintIcon;
    public ImageView rightIcon;
    public TransableTextView secondaryButton;

    /**
     * Filled by scanApps on an io thread, then read by the adapter, the selection code and the
     * kill loop.
     */
    public List<UsageStatsEntity> appList = new ArrayList<>();
    public AppListAdapter appAdapter;
    public GridView appGrid;
    public int killedCount = 0;  //已结束进程数
    public CustomNativeTemplateView adView;

    /**
     * Boxed, so it must be set in onCreate before showLoading starts the scan, which unboxes it;
     * an unset value would throw NullPointerException there.
     */
    public Boolean recentlyOptimized;
    public long lastOptimizedTime;
    /**
     * Total duration of the kill phase in milliseconds, computed when the kill observer subscribes
     * and split evenly among the selected apps.
     */
    public long intervalMillis;

    /**
     * Callbacks for the cached interstitial shown by showInterstitialAd.
     */
    public AdDisplay adDisplay = new AdDisplay() {
        @Override
        public void show() {
            // Clearing the cache marks the loaded ad as used.
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            // Announces the used slot with a LoadAdsEvent tagged with this class's canonical name.
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, SavingBatteryActivity.class.getCanonicalName()));
        }

        @Override
        public void onAdShown(String adPlatform, String adUnit) {
            FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit);
        }

        @Override
        public void dismiss() {

        }
    };

    /**
     * Picks one random non-system app, preferring usage statistics and falling back to installed
     * packages when none are available; returns null when no candidate is found.
     */
    public static UsageStatsEntity getRandomUsedApp() {
        List<UsageStatsEntity> candidates = new ArrayList<>();
        List<UsageStats> usageStatList = AppUtils.getUsageStatsList(MyApplication.getAppContext());

        // An empty usage list sends the lookup to installed packages instead.
        if (usageStatList.size() <= 0) {
            int count = 0;
            for (PackageInfo info : AppUtils.getInstalledPackagesCached()) {
                if (AppConstants.messagingPackages.contains(info.packageName)
                        || info.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                    continue;
                }
                UsageStatsEntity usageStatsEntity = new UsageStatsEntity();
                usageStatsEntity.packageName = info.packageName;
                try {
                    if (!AppUtils.isSystemApp(info)) {
                        usageStatsEntity.name = String.valueOf(MyApplication.getApplicationInstance()
                                .getPackageManager().getApplicationLabel(info.applicationInfo));
                        usageStatsEntity.icon = info.applicationInfo
                                .loadIcon(MyApplication.getAppContext().getPackageManager());
                        candidates.add(usageStatsEntity);
                        // The count is raised after adding, so the loop stops after the 21st
                        // candidate, not the 20th.
                        if (++count > 20) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    Timber.d(e);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int count = 0;
            for (int i = 0; i < usageStatList.size(); i++) {
                UsageStats usageStats = usageStatList.get(i);
                if (AppConstants.messagingPackages.contains(usageStats.getPackageName())
                        || usageStats.getPackageName().equals(MyApplication.getApplicationInstance().getPackageName())
                        || usageStats.getTotalTimeInForeground() <= 1000) {
                    continue;
                }
                UsageStatsEntity usageStatsEntity = new UsageStatsEntity();
                usageStatsEntity.usageStats = usageStats;
                usageStatsEntity.packageName = usageStats.getPackageName();
                try {
                    PackageInfo packageInfo = MyApplication.getApplicationInstance().getPackageManager()
                            .getPackageInfo(usageStats.getPackageName(), 0);
                    if (!AppUtils.isSystemApp(packageInfo)) {
                        usageStatsEntity.name = String.valueOf(MyApplication.getApplicationInstance()
                                .getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                        usageStatsEntity.icon = packageInfo.applicationInfo
                                .loadIcon(MyApplication.getAppContext().getPackageManager());
                        candidates.add(usageStatsEntity);
                        // Same post-increment rule as above: at most 11 candidates come from usage
                        // statistics.
                        if (++count > 10) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    Timber.d(e);
                }
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }
        // Uniform choice: with 5 candidates nextInt(5) yields an index from 0 to 4.
        return candidates.get(new Random().nextInt(candidates.size()));
    }

    /**
     * Decides how to leave: during the scan it asks first; otherwise it leaves at once, posting an
     * InterruptEvent only when optimization has not begun.
     */
    public final void showInterruptDialog() {
        if (scanning) {
            interruptDialog = new TitleContentDialog(getActivityContext());
            interruptDialog.titleView.setText(getString(R.string.quit_auto_save));
            interruptDialog.contentView.setText(getString(R.string.sure_to_stop_scan));
            interruptDialog.leftButton.setText(getString(R.string.leave));
            interruptDialog.rightButton.setText(getString(R.string.go_back));

            // Leaving mid-scan logs, posts the InterruptEvent and finishes; the right button only
            // closes the dialog and the scan goes on.
            interruptDialog.leftButton.setOnClickListener(v -> {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_scanning_interrupt");
                interruptDialog.dismiss();
                EventBus.getDefault().post(new InterruptEvent());
                finish();
            });
            interruptDialog.rightButton.setOnClickListener(v -> {
                interruptDialog.dismiss();
            });
            interruptDialog.show();
        } else {
            // Once optimizing, the exit is only logged, with no InterruptEvent.
            if (optimizing) {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_optimizing_interrupt");
            } else {
                EventBus.getDefault().post(new InterruptEvent());
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_not_optimized");
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showInterruptDialog();
    }


    /**
     * Requests a fullscreen ad in the background of the scan; skipped after destruction.
     */
    public final void loadAd() {
        if (destroyed) {
            return;
        }
        // adCache and adIsSync are filled by this callback and read by showInterstitialAd. Without
        // onAdLoaded, adCache stays null and the ad is skipped.
        AdManager.showFullscreen(this, new AdLoadCallback() {
            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }

            @Override
            public void onAdLoaded(AdCacheEntity entity) {
                adCache = entity;
            }

            @Override
            public void onLoadFinished(boolean isSync) {
                adIsSync = isSync;
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Rebuilds appList, from usage statistics when available and from installed packages
     * otherwise, then sorts non-system apps first.
     */
    public final void scanApps() {
        appList.clear();
        int maxCount;
        List<UsageStats> usageStatList = AppUtils.getUsageStatsList(this);

        if (usageStatList.size() <= 0) { //没权限，用已安装的应用填充
            // Without usage data the list is capped at 20 installed packages.
            maxCount = 20;
            for (PackageInfo info : AppUtils.getInstalledPackagesCached()) {
                if (AppConstants.messagingPackages.contains(info.packageName)
                        || info.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                    continue;
                }
                UsageStatsEntity usageStatsEntity = new UsageStatsEntity();
                usageStatsEntity.packageName = info.packageName;
                // System apps are still listed but start unselected.
                usageStatsEntity.selected = !AppUtils.isSystemApp(info);
                try {
                    usageStatsEntity.name = String.valueOf(MyApplication.getApplicationInstance()
                            .getPackageManager().getApplicationLabel(info.applicationInfo));
                    usageStatsEntity.icon = info.applicationInfo
                            .loadIcon(getPackageManager());
                } catch (Throwable e) {
                }

                // An entry whose label or icon lookup failed is still added, without the failed
                // field set.
                if (maxCount > 0) {
                    appList.add(usageStatsEntity);
                    maxCount--;
                } else {
                    break;
                }
            }
            //用已安装的应用填充结束

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With usage data there is no cap, but an entry is dropped when its package lookup
            // throws.
            for (int i = 0; i < usageStatList.size(); i++) {
                UsageStats usageStats = usageStatList.get(i);
                if (AppConstants.messagingPackages.contains(usageStats.getPackageName())
                        || usageStats.getPackageName().equals(MyApplication.getApplicationInstance().getPackageName())
                        || usageStats.getTotalTimeInForeground() <= 1000) {
                    continue;
                }
                UsageStatsEntity usageStatsEntity = new UsageStatsEntity();
                usageStatsEntity.usageStats = usageStats;
                usageStatsEntity.packageName = usageStats.getPackageName();
                try {
                    PackageInfo packageInfo = MyApplication.getApplicationInstance().getPackageManager()
                            .getPackageInfo(usageStats.getPackageName(), 0);
                    usageStatsEntity.name = String.valueOf(MyApplication.getApplicationInstance()
                            .getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                    usageStatsEntity.icon = packageInfo.applicationInfo
                            .loadIcon(getPackageManager());
                    usageStatsEntity.selected = !AppUtils.isSystemApp(packageInfo);

                    appList.add(usageStatsEntity);
                } catch (Throwable e) {
                    Timber.d(e);
                }
            }
        }

        // Collections.sort is stable, so apps keep their source order within the non-system and
        // system groups.
        Collections.sort(appList, new Comparator<UsageStatsEntity>() {
            @Override
            public int compare(UsageStatsEntity o1, UsageStatsEntity o2) {
                try {
                    boolean system1 = AppUtils.isSystemApp(MyApplication.getApplicationInstance()
                            .getPackageManager().getPackageInfo(o1.packageName, 0));
                    boolean system2 = AppUtils.isSystemApp(MyApplication.getApplicationInstance()
                            .getPackageManager().getPackageInfo(o2.packageName, 0));
                    // Boolean.compare puts false before true, so non-system apps (false) come
                    // first.
                    return Boolean.compare(system1, system2);
                } catch (Exception e) {

                }

                // If either package lookup fails the pair counts as equal and keeps its order.
                return 0;
            }
        });


    }

    /**
     * Starts the optimizing phase: brings the progress panel back and slides the list away.
     */
    public final void slideOutAppList() {
        optimizing = true;
        if (!selectAllCheckbox.isSelected()) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_not_selected_all");
        }
        // showScanResult slid topPanel off to the left and hid it, so its offset is reset before
        // it is shown again.
        topPanel.setTranslationX(0);
        topPanel.setVisibility(View.VISIBLE);
        // Slides the list left by its own width over 500 ms and hides it at the end.
        optimizeLayout.animate().translationX(-optimizeLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                optimizeLayout.setVisibility(View.GONE);
            }
        });

        // Killing starts right away, in parallel with the slide.
        killSelectedApps();
    }

    /**
     * Shows the permission dialog; whichever way it closes, the dismiss listener continues to
     * slideOutAppList.
     */
    public final void showOverscanDialog() {
        overscanDialog = DialogBuilder.createThreeTextDialog(this,
                getString(R.string.need_permissions),
                getString(R.string.need_permission_content),
                getString(R.string.btn_get_permission),
                v -> {
                    // The first button only dismisses, which leads straight on to optimization.
                    DialogBuilder.dismissSafely(overscanDialog);
                    AnalyticsLogger.getInstance().logSimpleEvent("saving_overscan_dialog_open_click");
                },
                getString(R.string.cancel),
                v -> {
                    // The cancel button runs the permission checks and leaves the dialog open
                    // until something dismisses it.
                    checkAccessibilityPermission();
                    AnalyticsLogger.getInstance().logSimpleEvent("saving_overscan_dialog_cancel_click");
                });
        overscanDialog.setOnDismissListener(dialogInterface -> {
            slideOutAppList();
        });

        DialogBuilder.dismissSafely(overscanDialog);
        overscanDialog.show();

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_overscan_dialog_show");
    }

    /**
     * Checks the overlay permission first, then whether the keep-alive service setting can be
     * opened, and sends the user to grant whichever is missing.
     */
    public final void checkAccessibilityPermission() {
        if (!PermissionUtils.isOverlayGranted(this)) {
            // The result comes back in onPermissionResult, which continues with the accessibility
            // step.
            PopupPermissionChecker.requestPopupPermission(SavingBatteryActivity.this, SavingBatteryActivity.this);
            return;
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_float_pmision_have");
        }

        if (!AutoStartSettings.getInstance(this).canOpen(this, KeepAliveBase.class.getName())) {
            // 18 is the request code checked in onActivityResult
            startActivityForResult(AutoStartSettings.getInstance(getActivityContext()).getUsageAccessIntent(), 18);

            // A guide activity is started right after the settings screen; the result of that
            // screen returns in onActivityResult.
            launchActivity(null,
                    AccessbilityGuildActivity.class,
                    "self");
            return;
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_accessibility_pmision_have");
        }
    }

    /**
     * Drives the scan progress by combining a scan-status stream with a timed ticker, and moves to
     * the result once both allow 100.
     */
    public final void startScan() {

        io.reactivex.Observable<String> observable = io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull io.reactivex.ObservableEmitter<String> emitter) {
                        // No ad is loaded when the result screen will be shown directly.
                        if (!recentlyOptimized) {
                            loadAd();
                        }
                        // combineLatest emits nothing until every source has emitted once, so this
                        // first value lets the ticker's progress show while scanApps runs.
                        emitter.onNext("0");

                        try {
                            scanApps();
                        } catch (Exception e) {
                        } finally {
                            // "1" marks the scan done; after destruction it is withheld and
                            // progress cannot pass 99.
                            if (!destroyed) {
                                emitter.onNext("1");
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io());
        io.reactivex.Observable<Integer> timeObservable = io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<Integer> emitter) {
                // 100 ticks with 20 ms sleeps, so the bar takes at least about two seconds even
                // when the scan is faster.
                for (int progress = 1; progress <= 100; progress++) {
                    if (destroyed) {
                        return;
                    }
                    emitter.onNext(progress);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        });

        // The ticker alone can reach 99 but only "1" unlocks 100: if the ticker hits 100 first it
        // emits 99, then scanApps finishing re-emits with 100; if the scan finishes first, tick
        // 100 yields 100 directly.
        io.reactivex.Observable.combineLatest(observable, timeObservable, (String s, Integer integer) -> {
                    if (integer == 100) {
                        if (s.equalsIgnoreCase("1")) {
                            return 100;
                        } else {
                            return 99;
                        }
                    }
                    return integer;
                }).compose(RxUtils.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Registered so the base activity can dispose it with the screen.
                        addDisposable(d);
                        scanning = true;
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        if (destroyed) {
                            return;
                        }

                        percentText.setText("" + integer);
                        percentSignText.setText("%");
                        if (integer >= 100) {
                            scanning = false;
                            // A recent run skips the list and shows the result directly.
                            if (recentlyOptimized) {
                                showBatteryResult();
                            } else {
                                showInterstitialAd();
                                onScanFinished();
                            }

                        } else if (integer >= 90) {
                            showInterstitialAd();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        scanning = false;
                    }

                    @Override
                    public void onComplete() {
                        scanning = false;
                    }
                });
    }

    /**
     * Syncs the select-all box, list rows, appCount and the optimize button with the selected
     * flags in appList.
     */
    public final void refreshSelectionState() {
        boolean allSelected = false;
        // An empty list leaves select-all unchecked rather than vacuously checked.
        if (appList.size() != 0) {
            allSelected = true;
            for (UsageStatsEntity entity : appList) {
                if (!entity.selected) {
                    allSelected = false;
                    break;
                }
            }
        }
        selectAllCheckbox.setSelected(allSelected);

        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }

        appCount = 0;
        for (UsageStatsEntity entity : appList) {
            if (entity.selected) {
                appCount++;
            }
        }

        // With nothing selected the button is disabled, which keeps killSelectedApps from running
        // with a zero divisor.
        optimizeButton.setEnabled(appCount > 0);

        // For 3 selected apps the label reads the optimize_now text followed by the optimize_count
        // text for 3 in parentheses.
        optimizeButton.setText(getString(R.string.optimize_now) + " (" +
                getString(R.string.optimize_count, appCount)
                + ")");
    }

    /**
     * Chooses the background from the battery level: 15 gives bg_below_20, 35 gives bg_below_50,
     * 80 gives bg_above_50.
     */
    public final void updateBatteryBackground() {
        int level = BatteryStateUtil.level;
        if (level <= 20) {
            rootLayout.setBackgroundResource(R.drawable.bg_below_20);
        } else if (level <= 50) {
            rootLayout.setBackgroundResource(R.drawable.bg_below_50);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg_above_50);
        }
    }

    public final void resetBackground() {
        rootLayout.setBackgroundResource(R.drawable.bg_above_50);
    }

    /**
     * Shows the finished state without killing anything, used for a recent run or an empty list;
     * unlike the kill path it writes no usage counters.
     */
    public final void showBatteryResult() {
        topPanel.animate().translationX(-topPanel.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topPanel.setVisibility(View.GONE);
            }
        });
        scanDrawable.stop();
        scanIcon.setImageDrawable(null);
        scanLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        optimizeLayout.setVisibility(View.VISIBLE);
        resultSubtitleText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultTitleText.setText(getString(R.string.optimize_success));
        finishLayout.setVisibility(View.VISIBLE);
        // Temperature is shown unformatted here, while the kill path formats it through
        // decimalFormat.
        batteryStateText.setText(BatteryStateUtil.getTemperature(true) + BatteryStateUtil.getTempUnit());
        // Divides the stored voltage by 1000: a value of 4200 is shown as 4.2v.
        voltageText.setText((double) BatteryStateUtil.voltage / 1000 + "v");
        batteryPercentText.setText(BatteryStateUtil.level + "%");

        HomeFragment.needRefresh = true;
        FuncFinishActivity.launch(getActivityContext(), SavingBatteryActivity.this, AppConstants.FeatureType.BATTERY, "");
    }

    /**
     * Ends the scan animation and either shows the app list with its controls or, when nothing was
     * found, goes straight to the result.
     */
    public final void showScanResult() {
        scanDrawable.stop();
        scanIcon.setImageDrawable(null);
        scanIcon.setVisibility(View.GONE);

        // Run first so appCount and the button state match the freshly scanned list.
        refreshSelectionState();

        // Loads the fly animation asynchronously; if it is not ready when killing starts, its
        // speed is left unadjusted.
        LottieCompositionFactory.fromRawRes(getActivityContext(), R.raw.battery_clean_do).addListener(result -> {
            flyDrawable.setComposition(result);
        });

        if (appList.size() > 0) {
            topPanel.animate().translationX(-topPanel.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topPanel.setVisibility(View.GONE);
                }
            });

            optimizeLayout.setVisibility(View.VISIBLE);


            batteryLevelText.setText("" + BatteryStateUtil.level);
            // Shows the total number of found apps, not the selected count.
            selectedCountText.setText(getString(R.string.selected_running_apps, appList.size()));

            appAdapter = new AppListAdapter();
            appGrid.setAdapter(appAdapter);

            updateBatteryBackground();
            optimizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canOpenAccessibility;
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_optimize_click");
                    canOpenAccessibility = AutoStartSettings.getInstance(getActivityContext())
                            .canOpen(getActivityContext(),
                                    KeepAliveBase.class.getName());

                    // -1 means no run was ever recorded.
                    long lastTime = PrefsHelper.getLong2("battery_save_last_used", -1L);
                    // The dialog appears when the accessibility setting cannot be opened, or after
                    // an earlier run when overlay permission is missing; a first run with
                    // accessibility available goes straight on.
                    if ((lastTime != -1L && !PermissionUtils.isOverlayGranted(SavingBatteryActivity.this))
                            || !canOpenAccessibility) {
                        showOverscanDialog();
                        checkAccessibilityPermission();
                    } else {
                        slideOutAppList();
                    }
                }
            });


            selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the box's previous state: if all were selected, all become
                    // unselected, otherwise all become selected.
                    boolean pre = selectAllCheckbox.isSelected();
                    for (UsageStatsEntity entity : appList) {
                        entity.selected = !pre;
                    }
                    refreshSelectionState();
                }
            });

        } else {
            // With nothing found, the list is skipped and the result screen is shown directly.
            optimizing = true;
            showBatteryResult();
        }
    }

    /**
     * Skipped after destruction, since views would be touched after the scan observer fires late.
     */
    public final void onScanFinished() {
        if (destroyed) {
            return;
        }
        showScanResult();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_bettery_save_scan_over_show");
    }

    public AnimationSet flyAnimation;

    /**
     * Animates the current app icon flying upward while fading and shrinking, once per killed app.
     */
    public final void playFlyAnimation() {
        if (flyAnimation == null) {
            // Built once, so its duration is fixed by the intervalMillis and appCount of the first
            // call, which stay unchanged during one kill run.
            flyAnimation = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            flyAnimation.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f, 0.5f,
                    1.0f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            flyAnimation.addAnimation(scaleAnimation);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0, 0, 0, -DeviceUtils.dpToPx(250));
            flyAnimation.addAnimation(translateAnimation);

            flyAnimation.setInterpolator(new AccelerateInterpolator());
            // One animation per app: 3 apps give intervalMillis 2100 and 700 ms each; 10 apps hit
            // the 4000 cap and get 400 ms each.
            flyAnimation.setDuration(intervalMillis / appCount);
            // Keeps the icon at its faded end state until the next icon restarts the animation.
            flyAnimation.setFillAfter(true);
            flyAnimation.setFillBefore(false);
            flyAnimation.setRepeatMode(Animation.RESTART);
            flyAnimation.setRepeatCount(0);
            flyAnimation.setStartOffset(0);
        }

        // Cancel and reset rewind the shared animation so each new icon starts from full size.
        flyAnimation.cancel();
        flyAnimation.reset();

        iconImage.startAnimation(flyAnimation);
    }

    /**
     * 结束应用执行的带进度的过程
     */
    public final void killSelectedApps() {
        // Nothing to run with no selection. The optimize button is disabled in that case, since
        // appCount is then 0.
        if (appCount == 0) {
            return;
        }

        // Runs on a background thread, killing each selected package and emitting it so the main
        // thread can advance the counter and animation.
        io.reactivex.Observable<UsageStatsEntity> observable = io.reactivex.Observable.create(new ObservableOnSubscribe<UsageStatsEntity>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<UsageStatsEntity> emitter) {
                try {
                    for (UsageStatsEntity entity : appList) {
                        if (!entity.selected) {
                            continue;
                        }
                        try {
                            MyApplication.getActivityManager().killBackgroundProcesses(entity.packageName);
                            Timber.i("Interval is: %d", intervalMillis / appCount);
                        } catch (Exception e) {
                        } finally {
                            // Emitted in finally so the count still advances when the kill call
                            // throws.
                            emitter.onNext(entity);
                        }

                        try {
                            // Spaces the kills so the whole run lasts about intervalMillis.
                            Thread.sleep(intervalMillis / appCount);
                        } catch (Exception ignore) {
                        }
                    }
                    System.gc();
                } catch (Exception e) {
                    Timber.e(e);
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    // Always completes, which moves the screen to the success state even after an
                    // error.
                    emitter.onComplete();
                }
            }
        });

        observable.compose(RxUtils.mainThread()).subscribe(new Observer<UsageStatsEntity>() {
            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                // Registered before the destroyed check so the stream is still disposed with the
                // screen.
                addDisposable(d);
                if (destroyed) {
                    return;
                }
                iconView.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                iconImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.GONE);
                percentSignText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.optimizing));
                resetBackground();
                // 700 ms per app, capped at 4000: 4 apps give 2800 ms, 7 apps would give 4900 and
                // are capped to 4000.
                intervalMillis = appCount * 700;
                if (intervalMillis > 4000) {
                    intervalMillis = 4000;
                }

                if (flyDrawable.getComposition() != null) {
                    // Scales playback so one pass of the composition spans the kill run: a 2000 ms
                    // composition with intervalMillis 4000 plays at speed 0.5.
                    flyDrawable.setSpeed(1.0f * flyDrawable.getComposition().getDuration() / intervalMillis);
                }
                iconView.setImageDrawable(flyDrawable);
                flyDrawable.start();
            }

            @Override
            public void onNext(@NonNull UsageStatsEntity usageStats) {
                // For the second of 5 apps this shows 2/5.
                countText.setText((++killedCount) + "/" + appCount);

                // Each bitmap is kept in iconBitmaps so onDestroy can recycle it.
                Bitmap bitmap = AppUtils.drawableToBitmap(usageStats.icon);
                iconBitmaps.add(bitmap);
                iconImage.setImageBitmap(bitmap);
                playFlyAnimation();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {
                // Switches to the success panel with battery details, then records usage and opens
                // the finish screen.
                topPanel.setVisibility(View.GONE);
                scanDrawable.stop();
                iconView.setImageDrawable(null);

                scanLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                optimizeLayout.setTranslationX(0);
                optimizeLayout.setVisibility(View.VISIBLE);

                resultLayout.setVisibility(View.VISIBLE);
                resultTitleText.setText(getString(R.string.optimize_success));
                resultSubtitleText.setText(getString(R.string.optimize_success_subtitle, appCount));

                finishLayout.setVisibility(View.VISIBLE);
                batteryStateText.setText(BatteryStateUtil.decimalFormat.format(BatteryStateUtil.getTemperature(true)) + BatteryStateUtil.getTempUnit());
                voltageText.setText(BatteryStateUtil.decimalFormat.format((double) BatteryStateUtil.voltage / 1000) + "v");
                batteryPercentText.setText(BatteryStateUtil.level + "%");

                // In the new_guide flow the last-used time is stored as 0, no counters change and
                // the screen just closes.
                if ("new_guide".equals(eventSign)) {
                    PrefsHelper.putLongSync("battery_save_last_used", 0L);
                    SavingBatteryActivity.this.finish();
                } else {
                    PrefsHelper.putIntAsync("battery_save_used_count", 1 + PrefsHelper.getInt3("battery_save_used_count"));
                    // Reads the previous last-used time before it is overwritten below: if it was
                    // today the daily count goes up by one, otherwise it restarts at 1.
                    if (TimeFormatUtils.isToday(PrefsHelper.getLong3("battery_save_last_used"))) {
                        PrefsHelper.putIntAsync("battery_save_used_count_today",
                                1 + PrefsHelper.getInt3("battery_save_used_count_today"));
                    } else {
                        PrefsHelper.putIntAsync("battery_save_used_count_today",
                                1);
                    }
                    // Written synchronously because onCreate and the optimize button read it to
                    // judge recent and earlier runs.
                    PrefsHelper.putLongSync("battery_save_last_used", System.currentTimeMillis());
                    PrefsHelper.putIntAsync("func_use_count", 1 + PrefsHelper.getInt2("func_use_count", 0));
                    PrefsHelper.increaseMedalKingTimes();
                    // ORs in the value 8 and keeps other bits: a stored 5 becomes 13, and a stored
                    // 13 stays 13.
                    PrefsHelper.putIntAsync("daily_medal",
                            PrefsHelper.getInt2("daily_medal", 0) | 8);

                    HomeFragment.needRefresh = true;
                    FuncFinishActivity.launch(getActivityContext(), SavingBatteryActivity.this, AppConstants.FeatureType.BATTERY, "");
                }
            }
        });
    }

    /**
     * Continues the chain from the overlay request; on a refusal nothing happens and the dialog
     * stays up.
     */
    @Override
    public void onPermissionResult(boolean success) {
        if (success) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_float_pmision_have");
            if (!AutoStartSettings.getInstance(getActivityContext()).canOpen(getActivityContext(),
                    KeepAliveBase.class.getName())) {
                startActivityForResult(AutoStartSettings.getInstance(getActivityContext()).getUsageAccessIntent(), 18);

                launchActivity(null,
                        AccessbilityGuildActivity.class,
                        "self");
                return;
            } else {
                // Both permissions are in place, so dismissing the dialog starts optimization
                // through its dismiss listener.
                DialogBuilder.dismissSafely(overscanDialog);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_accessibility_pmision_have");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18 is the settings screen opened by the permission chain.
        if (requestCode == 18) {
            boolean canOpenAccessibility = AutoStartSettings.getInstance(getActivityContext())
                    .canOpen(getActivityContext(),
                            KeepAliveBase.class.getName());

            // Only when both permissions are now granted is the dialog dismissed, which continues
            // to optimization.
            if (PermissionUtils.isOverlayGranted(SavingBatteryActivity.this) && canOpenAccessibility) {
                DialogBuilder.dismissSafely(overscanDialog);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_float_pmision_have");
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_accessibility_pmision_have");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_battery_optimize);

        // Default 0 makes a never-run device count as not recent, since now minus 0 is far above
        // the window.
        lastOptimizedTime = PrefsHelper.getLong2("battery_save_last_used", 0L);
        // The window is 10 * 60 * 1000 = 600000 ms, ten minutes.
        recentlyOptimized = (System.currentTimeMillis() - lastOptimizedTime) < 10 * 60 * 1000L;

        rootLayout = findViewById(R.id.layout);
        titleView = findViewById(R.id.titleBar);
        titleView.titleText.setText(getString(R.string.battery_optimize));
        StatusBarUtil.setupTitleBar(this, 0, titleView);
        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterruptDialog();
            }
        });

        scanIcon = findViewById(R.id.scan_bg);
        percentText = findViewById(R.id.percent_text);
        percentSignText = findViewById(R.id.percent_sub_text);
        statusText = findViewById(R.id.status_text);
        iconView = findViewById(R.id.item_icon);
        countText = findViewById(R.id.title_text);
        iconImage = findViewById(R.id.icon_image);
        titleText = findViewById(R.id.text_title);
        topPanel = findViewById(R.id.top_panel);
        optimizeLayout = findViewById(R.id.optimize_panel);
        scanLayout = findViewById(R.id.battery_low_panel);

        batteryLevelText = findViewById(R.id.battery_level_text);
        bottomLayout = findViewById(R.id.bottom_panel);
        resultLayout = findViewById(R.id.result_parent_layout);
        resultTitleText = findViewById(R.id.text_result);
        resultSubtitleText = findViewById(R.id.text_result_subtitle);

        selectedCountText = findViewById(R.id.selected_count_text);
        selectAllCheckbox = findViewById(R.id.select_all);
        appGrid = findViewById(R.id.appGrid);
        optimizeButton = findViewById(R.id.text_optimize_now);
        finishLayout = findViewById(R.id.battery_info_panel);

        batteryInfoLayout = findViewById(R.id.battery_info_layout);
        batteryStateText = findViewById(R.id.battery_state_text);
        voltageText = findViewById(R.id.battery_voltage_text);
        batteryPercentText = findViewById(R.id.battery_percent_text);

        batteryModeLayout = findViewById(R.id.battery_mode_layout);
        centerIcon = findViewById(R.id.top_icon);
        hintIcon = findViewById(R.id.hint_icon);
        rightIcon = findViewById(R.id.corner_icon);
        secondaryButton = findViewById(R.id.text_open_panel);

        batteryModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), BatteryModeActivity.class);
                startActivity(intent);
            }
        });

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_open");
        // Starts the scan from onCreate, after recentlyOptimized and all views are set.
        showLoading();
        // Looked up after the scan starts; onResume, which runs later, is the first reader.
        adView = findViewById(R.id.adLayout);
    }

    @Override
    public void onDestroy() {
        // Recycles bitmaps made by the adapter and by the kill animation.
        super.onDestroy();
        if (appAdapter != null) {
            appAdapter.recycleBitmaps();
        }

        for (Bitmap bitmap : iconBitmaps) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
        iconBitmaps.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A banner is requested only for non-VIP users and only while the view is still hidden.
        if (!MyApplication.getUserEntity().isVip()) {
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.loadAd(this);
            }
        }

        // Returning from a settings screen with both permissions granted dismisses the dialog,
        // which continues to optimization.
        if (overscanDialog != null && overscanDialog.isShowing()) {
            boolean canOpenAccessibility = AutoStartSettings.getInstance(getActivityContext())
                    .canOpen(getActivityContext(),
                            KeepAliveBase.class.getName());

            if (PermissionUtils.isOverlayGranted(SavingBatteryActivity.this) && canOpenAccessibility) {
                DialogBuilder.dismissSafely(overscanDialog);
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last optimized time under latestOptimized; onCreate takes it from
        // preferences.
        outState.putLong("latestOptimized", lastOptimizedTime);
    }

    /**
     * Resets the background, starts the looping scan animation and then the scan itself.
     */
    public final void showLoading() {
        resetBackground();
        statusText.setText(getString(R.string.in_progress));
        LottieCompositionFactory.fromRawRes(this, R.raw.battery_low).addListener(result -> {
            Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
            scanDrawable.setComposition(result);
            scanDrawable.setRepeatMode(LottieDrawable.RESTART);
            scanDrawable.setRepeatCount(LottieDrawable.INFINITE);
            scanDrawable.setSpeed(1f);
            scanDrawable.start();
        });

        // Attached at once; it draws nothing until its composition arrives in the listener above.
        scanIcon.setImageDrawable(scanDrawable);

        startScan();
    }

    /**
     * Shows the cached interstitial once, if one has loaded and none has been shown yet.
     */
    public void showInterstitialAd() {
        if (destroyed) {
            return;
        }
        if (adCache != null && !adShowing.get()) {
            adShowing.set(true);
            AdManager.showCachedFullscreen(this, adCache, adDisplay, adIsSync);
        }
    }

    /**
     * Grid adapter over appList; each row shows an app's label, icon and selected state.
     */
    public class AppListAdapter extends BaseAdapter {
        /**
         * Outer activity reference for code given this adapter.
         */
        public final SavingBatteryActivity activity = SavingBatteryActivity.this;

        public List<Bitmap> bitmaps = new ArrayList<>();

        /**
         * Called from onDestroy to free every bitmap made in getView.
         */
        public void recycleBitmaps() {
            for (Bitmap bitmap : bitmaps) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                }
            }
            bitmaps.clear();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; the list is not reordered while shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reuse their holder through the view tag.
            GarbageItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.install_app_item, null);
                holder = new GarbageItemViewHolder(this);
                holder.container = convertView.findViewById(R.id.item_holder);
                holder.icon = convertView.findViewById(R.id.icon);
                holder.label = convertView.findViewById(R.id.title);
                holder.checkbox = convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);

            } else {
                holder = (GarbageItemViewHolder) convertView.getTag();
            }

            UsageStatsEntity usageStats = appList.get(position);
            holder.label.setText(usageStats.name);
            holder.checkbox.setSelected(usageStats.selected);
            // A new listener per bind ties the row to the entry now at this position, so recycled
            // rows toggle the right app.
            holder.container.setOnClickListener(new UsageStatsCheckListener(this, usageStats));


            // A fresh bitmap is made on every bind and kept until onDestroy, so scrolling adds
            // more entries to bitmaps.
            Bitmap bitmap = AppUtils.drawableToBitmap(usageStats.icon);
            bitmaps.add(bitmap);
            holder.icon.setImageBitmap(bitmap);

            return convertView;
        }
    }

    /**
     * Static hook that re-runs refreshSelectionState on the given activity.
     */
    public static void callRefreshSelection(SavingBatteryActivity activity) {
        activity.refreshSelectionState();
    }
}
