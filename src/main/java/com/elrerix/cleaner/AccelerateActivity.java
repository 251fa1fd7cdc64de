/*
 * Runs a memory-speedup screen. On creation it scans recently used apps on an IO thread while a
 * timed counter climbs from 1 to 100. It then lists those apps with checkboxes and memory usage,
 * and on request kills the chosen apps' background processes before opening the shared finish
 * page. The static usageApps list is the shared state: loadUsageStats fills it, the adapter and
 * selection code read and toggle it, and KillProcessTask walks it. The scanning and optimizing
 * flags decide what back navigation does, and a run within ten minutes of the last one skips the
 * list and goes straight to the finish page.
 */
package com.elrerix.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.usage.UsageStats;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.UsageStatsEntity;
import com.elrerix.cleaner.entity.eventbus.InterruptEvent;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.widget.CleanCheckbox;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cleaner.listener.AccelerateAnimatorListener;
import app.cleaner.listener.UsageItemClickListener;
import app.cleaner.listener.AppConstants.FeatureType;
import app.dialog.TitleContentDialog;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import analytics.AnalyticsLogger;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.TimeFormatUtils;
import app.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class AccelerateActivity extends NoStatusBarActivity {
    
    /**
     * True when the stored last-run time is under ten minutes old. It suppresses the full-screen
     * ad request and makes the end of the scan call showResultDirectly instead of listing apps.
     */
    private Boolean recentlyOptimized;
    
    /**
     * Millisecond timestamp of the last finished run, read from preferences once in onCreate.
     */
    private long lastUsed;
    
    /**
     * Ends the screen without showing the app list. It stops both animations, keeps the result
     * panel hidden, slides the content panel one width to the left and hides it when the slide
     * ends, then opens the finish page and flags the home screen for refresh. The scan observer
     * calls it at 100 when recentlyOptimized is set.
     */
    public void showResultDirectly() {
        if (this.destroyed) {
            return;
        }
        this.scanAnimation.stop();
        this.scanIcon.setImageDrawable(null);
        this.optimizeAnimation.stop();
        this.resultLayout.setVisibility(View.GONE);
        this.contentLayout
                .animate()
                .translationX(-this.contentLayout.getWidth())
                .setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        contentLayout.setVisibility(View.GONE);
                    }
                });
        finishWithFunc();
        HomeFragment.needRefresh = true;
    }
    
    public View rootView;
    private TextView statusText;
    private ImageView scanIcon;
    private TextView percentText;
    private TextView percentSymbol;
    private TitleView titleView;
    
    private ImageView resultIcon;
    
    private ViewGroup contentLayout;
    private ViewGroup resultLayout;
    private TextView percentValue;
    private TextView memoryText;
    private TextView titleText;
    private TextView countText;
    private CleanCheckbox selectAllBox;
    private TransableTextView startButton;
    
    private ViewGroup scanLayout;
    private TextView currentAppName;
    private TextView progressCount;
    
    private TitleContentDialog dialog;
    
    private long totalMemory;
    private long availableMemory;
    
    private RecyclerView appList;
    private AppListAdapter adapter;
    
    private KillProcessTask killTask;
    
    /**
     * Shared between the IO-thread scan that fills it and the main-thread adapter and selection
     * code. A copy-on-write list lets readers iterate while it is being rebuilt. Being static, it
     * outlives one activity instance and is cleared at the start of every scan.
     */
    public static List<UsageStatsEntity> usageApps = new CopyOnWriteArrayList<>();
    
    public CustomNativeTemplateView adView;
    /**
     * Full-screen ad delivered by loadAd's callback. It is null until one loads and is set back to
     * null once it is shown.
     */
    private AdCacheEntity adCache = null;
    
    /**
     * Flag reported by the ad load callback and passed on unchanged to
     * AdManager.showCachedFullscreen.
     */
    private boolean adIsSync = false;
    
    /**
     * Keeps the cached full-screen ad to at most one display, although showAd is called on every
     * progress tick from 90 up.
     */
    private AtomicBoolean adShown = new AtomicBoolean(false);
    
    /**
     * Number of selected apps, recounted by updateSelection. KillProcessTask uses it for the "n /
     * total" label and to split the animation time between apps.
     */
    private int selectedCount;
    
    /**
     * Set while KillProcessTask runs. While it is set, handleExit asks before leaving and posts no
     * interrupt event.
     */
    private boolean optimizing = false;
    
    /**
     * True from subscription of the scan stream until progress reaches 100 or the stream ends.
     * While it is set, handleExit asks before abandoning the scan.
     */
    private boolean scanning = false;
    
    private final LottieDrawable scanAnimation = new LottieDrawable();
    private final LottieDrawable optimizeAnimation = new LottieDrawable();
    /**
     * Length in milliseconds of one pass of the optimizing animation at its reduced speed, set
     * when that composition loads. KillProcessTask spreads it across the selected apps.
     */
    private long animationDuration;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate);
        
        // Reads the timestamp that KillProcessTask.onPostExecute writes after each run; it
        // defaults to 0 when never stored. Example: a run five minutes ago gives 300000 ms, which
        // is below 600000, so recentlyOptimized is true.
        lastUsed = PrefsHelper.getLong("accelerate_last_used", 0L);
        // An optimization within the last ten minutes skips straight to the result
        recentlyOptimized = (System.currentTimeMillis() - lastUsed < 10 * 60 * 1000);
        
        rootView = findViewById(R.id.layout);
        statusText = findViewById(R.id.memory_info);
        scanIcon = findViewById(R.id.scanning);
        percentText = findViewById(R.id.percent);
        percentSymbol = findViewById(R.id.percent_symbol);
        
        this.titleView = findViewById(R.id.title_bar);
        this.titleView.titleText.setText(this.getString(R.string.mobile_accelerate));
        StatusBarUtil.setupTitleStatusBar(this, 0, titleView);
        this.titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
        
        resultIcon = findViewById(R.id.ready_icon);
        
        contentLayout = findViewById(R.id.content_layout);
        resultLayout = findViewById(R.id.result_layout);
        percentValue = findViewById(R.id.usage_rate);
        memoryText = findViewById(R.id.memory_text);
        titleText = findViewById(R.id.title);
        countText = findViewById(R.id.count);
        selectAllBox = findViewById(R.id.select_all);
        startButton = findViewById(R.id.start);
        
        scanLayout = findViewById(R.id.scan_layout);
        currentAppName = findViewById(R.id.current_app_name);
        progressCount = findViewById(R.id.progress_count);
        
        appList = findViewById(R.id.apps_list);
        // The adapter reads usageApps directly, so no data is handed to it here.
        adapter = new AppListAdapter();
        UiUtils.setupRecyclerView(appList, new LinearLayoutManager(getActivityContext()));
        appList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivityContext(), R.anim.layout_animation_fall_down));
        appList.setAdapter(this.adapter);
        
        adView = findViewById(R.id.custom_ad_view);
        
        // start scanning
        showLoading();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles every icon bitmap the adapter created and cancels a running kill task. The scan
        // streams check destroyed to stop themselves.
        if (null != this.adapter) {
            this.adapter.releaseBitmaps();
        }
        if (null != this.killTask) {
            this.killTask.cancel(true);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Only non-VIP users get the native ad, and loading is retried on each resume while the ad
        // view is still GONE.
        if (!MyApplication.getUserEntity().isVip() && this.adView != null && this.adView.getVisibility() == View.GONE) {
            this.adView.loadAd(this);
        }
    }
    
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last-used timestamp in the saved-state bundle.
        outState.putLong("latestOptimized", this.lastUsed);
    }
    
    /**
     * Decides what leaving means in each phase. During the scan and during optimization it asks
     * with a dialog; otherwise it leaves at once. Only the scan-phase exit and the immediate exit
     * post an InterruptEvent; leaving mid-optimization only finishes.
     */
    private void handleExit() {
        if (this.destroyed) {
            return;
        }
        if (this.scanning) {
            this.dialog = new TitleContentDialog(getActivityContext());
            this.dialog.titleView.setText(this.getString(R.string.prompt));
            this.dialog.contentView.setText(this.getString(R.string.exit_or_continue));
            this.dialog.leftButton.setText(this.getString(R.string.exit));
            this.dialog.rightButton.setText(this.getString(R.string.continue_scan));
            this.dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_scaning_interrupted");
                    dialog.dismiss();
                    EventBus.getDefault().post(new InterruptEvent());
                    finish();
                }
            });
            // Continuing only closes the dialog, so the scan streams keep running untouched.
            this.dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            this.dialog.show();
        } else if (this.optimizing) {
            this.dialog = new TitleContentDialog(getActivityContext());
            this.dialog.titleView.setText(this.getString(R.string.prompt));
            this.dialog.contentView.setText(R.string.exit_or_accelerate);
            this.dialog.leftButton.setText(this.getString(R.string.exit));
            this.dialog.rightButton.setText(this.getString(R.string.continue_scan));
            this.dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.getInstance().logSimpleEvent("speedup_optimizing_interrupted");
                    dialog.dismiss();
                    finish();
                }
            });
            // Continuing only closes the dialog, so the running kill task carries on.
            this.dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            this.dialog.show();
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_not_optimized");
            EventBus.getDefault().post(new InterruptEvent());
            finish();
        }
    }
    
    /**
     * Called from the scan's IO thread. The callback stores the loaded ad and its sync flag for
     * showAd to use later. Load errors are ignored, which leaves adCache null so showAd does
     * nothing.
     */
    private void loadAd() {
        if (AccelerateActivity.this.destroyed) {
            return;
        }
        AdManager.showFullscreen(this, new AdLoadCallback() {
            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }
            
            @Override
            public void onAdLoaded(AdCacheEntity adCache) {
                AccelerateActivity.this.adCache = adCache;
            }
            
            @Override
            public void onError(int errorCode, String message) {
            
            }
            
            @Override
            public void onLoadFinished(boolean isSync) {
                AccelerateActivity.this.adIsSync = isSync;
            }
        });
    }
    
    /**
     * Once the cached ad is shown, drops the local reference so it cannot be shown again, takes
     * the used spare from AdManager and posts a LoadAdsEvent carrying this class's name.
     */
    private AdDisplay adListener = new AdDisplay() {
        @Override
        public void show() {
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, AccelerateActivity.class.getCanonicalName()));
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
     * Rebuilds usageApps from the usage-stats list. It skips this app and anything in the
     * foreground for one second or less, and marks non-system apps selected. A package whose info
     * cannot be read is logged and left out. When no usage stats come back, it uses installed
     * packages instead.
     */
    private void loadUsageStats() {
        usageApps.clear();

        List<UsageStats> usageList = AppUtils.getUsageStatsList(this);
        if (usageList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (int i = 0; i < usageList.size(); i++) {
                    UsageStats usageStats = usageList.get(i);
                    // Example: an app with 800 ms of foreground time is dropped, while one with
                    // 1500 ms is listed.
                    if (!usageStats.getPackageName().equals(MyApplication.getInstance().getPackageName()) && usageStats.getTotalTimeInForeground() > 1000) {
                        UsageStatsEntity usageEntity = new UsageStatsEntity();
                        try {
                            usageEntity.usageStats = usageStats;
                            usageEntity.packageName = usageStats.getPackageName();
                            PackageInfo packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(usageStats.getPackageName(), 0);
                            usageEntity.name = String.valueOf(MyApplication.getInstance().getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                            usageEntity.icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                            //not selecting system apps(default)
                            usageEntity.selected = !AppUtils.isSystemApp(packageInfo);
                            usageApps.add(usageEntity);
                        } catch (Throwable throwable) {
                            timber.log.Timber.d(throwable);
                        }
                    }
                }
            }
        } else {
            // No usage stats available: fall back to the first 20 installed packages
            List<PackageInfo> packagesList = AppUtils.getInstalledPackagesCached();
            // Counts the entries added. The loop still visits every package, but only the first 20
            // that are not this app go into the list.
            int index = 0;
            for (int i = 0; i < packagesList.size(); i++) {
                UsageStatsEntity usageEntity = new UsageStatsEntity();
                usageEntity.packageName = packagesList.get(i).packageName;
                if (usageEntity.packageName.equals(MyApplication.getInstance().getPackageName())) {
                    continue;
                }
                usageEntity.selected = !AppUtils.isSystemApp(packagesList.get(i));
                // A failed label or icon lookup leaves those fields unset, but the entry is still
                // added below.
                try {
                    usageEntity.name = String.valueOf(MyApplication.getInstance().getPackageManager().
                            getApplicationLabel(packagesList.get(i).applicationInfo));
                    usageEntity.icon = packagesList.get(i).applicationInfo.loadIcon(getPackageManager());
                } catch (Throwable throwable) {
                    //
                }
                if (index < 20) {
                    usageApps.add(usageEntity);
                    index++;
                }
            }
        }
        
        // Moves non-system apps ahead of system apps. Collections.sort is stable, so each group
        // keeps the order it was added in. If either package lookup fails, the pair compares as
        // equal.
        Collections.sort(usageApps, new Comparator<UsageStatsEntity>() {
            @Override
            public int compare(UsageStatsEntity entity1, UsageStatsEntity entity2) {
                try {
                    boolean system1 = AppUtils.isSystemApp(MyApplication.getInstance().getPackageManager().getPackageInfo(entity1.packageName, 0));
                    boolean system2 = AppUtils.isSystemApp(MyApplication.getInstance().getPackageManager().getPackageInfo(entity2.packageName, 0));
                    if (!system1 && system2) {
                        return -1;
                    } else if (system1 && !system2) {
                        return 1;
                    }
                } catch (Exception e) {
                    //
                }
                return 0;
            }
        });
    }
    
    /**
     * Sets the scanning look, records memory figures and starts the scan. The scan drawable is
     * attached to the icon right away; the listener fills in its composition and starts it when
     * the composition has loaded.
     */
    private void showLoading() {
        resetBackground();
        statusText.setText(getString(R.string.scanning_cache) + " ...");
        LottieCompositionFactory.fromRawRes(this, R.raw.accelerate_scanning).addListener(
                composition -> {
                    timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
                    scanAnimation.setComposition(composition);
                    scanAnimation.setRepeatMode(LottieDrawable.RESTART);
                    // A repeat count of 0 plays the scan animation through once.
                    scanAnimation.setRepeatCount(0);
                    scanAnimation.setSpeed(0.5f);
                    scanAnimation.start();
                });
        scanIcon.setImageDrawable(scanAnimation);
        // showScanResult uses these readings for the percentage and size text, while
        // updateBackgroundByMemory takes fresh ones.
        availableMemory = DeviceUtils.getAvailableMemory();
        totalMemory = DeviceUtils.getTotalMemory();
        
        startScan();
    }
    
    /**
     * Shows the cached full-screen ad the first time it is called after one has loaded. Later
     * calls, and calls made before loading, do nothing.
     */
    public void showAd() {
        if (this.destroyed) {
            return;
        }
        if (this.adCache != null) {
            if (!this.adShown.get()) {
                this.adShown.set(true);
                AdManager.showCachedFullscreen(this, this.adCache, this.adListener, this.adIsSync);
            }
        }
    }
    
    /**
     * Combines two streams. One requests the ad, loads the app list and reports "0" then "1". The
     * other ticks from 1 to 100 every 20 ms, about two seconds in all. combineLatest emits nothing
     * until both have produced a value, then recomputes on every new value from either.
     */
    private void startScan() {
        //开始扫描
        Observable<String> placementLoadFlowable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) {
                // Skipping the request leaves adCache null, so the showAd calls below have no
                // effect for a recent rerun.
                if (!recentlyOptimized) {
                    loadAd();
                }
                // "0" is sent before the list loads so combineLatest can start passing ticks
                // through meanwhile.
                emitter.onNext("0");
                try {
                    loadUsageStats();
                } catch (Exception e) {
                    //可能是在查询的时候activity已经被关闭了,就会报error:is your activity running
                    //因此这里根据activity的状态来决定是否抛个事件
                    if (!destroyed) {
                        emitter.onNext("1");
                    }
                    return;
                } catch (Throwable e) {
                    // Other throwables still send "1", so progress can reach 100, and are then
                    // rethrown so the stream ends with an error.
                    if (!destroyed) {
                        emitter.onNext("1");
                    }
                    throw e;
                }
                if (destroyed) {
                    return;
                }
                emitter.onNext("1");
            }
        }).subscribeOn(Schedulers.io());
        
        //扫描中
        final Observable<Integer> scanningFlowable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                // 100 ticks at 20 ms each. The destroyed check stops emitting once the activity is
                // gone.
                for (int i = 1; i <= 100; i++) {
                    if (destroyed) {
                        //activity页面已经被关闭了，页面都不存在了，硬写不应该执行的业务逻辑是无意义的
                        return;
                    }
                    e.onNext(i);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ex) {
                        //
                    }
                }
            }
        });
        
        // Progress stops at 99 until the app list has been loaded
        Observable<Integer> ob = Observable.combineLatest(placementLoadFlowable,
                scanningFlowable,
                (s, integer) -> {
                    // Example: ticks reach 100 while the list is still loading, so 99 is shown.
                    // When "1" arrives later, combineLatest pairs it with the last tick, 100, and
                    // emits 100. If "1" arrives first, ticks pass through unchanged.
                    if (integer == 100) {
                        if (s.equalsIgnoreCase("1")) {
                            return 100;
                        } else {
                            return 99;
                        }
                    }
                    
                    return integer;
                });
        
        ob.compose(RxUtils.singleComputeToMain())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                        scanning = true;
                    }
                    
                    @Override
                    public void onNext(@NonNull Integer integer) {
                        if (destroyed) {
                            return;
                        }
                        percentText.setText("" + integer);
                        percentSymbol.setText("%");
                        // At 100 the scan is over: a recent rerun goes straight to the finish
                        // page, otherwise the ad is offered and the app list is shown. From 90 to
                        // 99 each tick offers the ad, and adShown limits it to one display.
                        if (integer >= 100) {
                            scanning = false;
                            if (recentlyOptimized) {
                                showResultDirectly();
                            } else {
                                showAd();
                                showScanResultIfVisible();
                            }
                            
                        } else if (integer >= 90) {
                            //显示广告
                            showAd();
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
     * Shows the result and logs the scan-over event, unless the activity is already destroyed.
     */
    private void showScanResultIfVisible() {
        if (destroyed) {
            return;
        }
        this.showScanResult();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_accelerate_scan_over_show");
    }
    
    /**
     * Slides the scan panel away and loads the optimizing animation, whose duration paces
     * KillProcessTask. With apps found, it shows them with memory usage and wires the start and
     * select-all buttons. With none, it starts the kill task at once so the finish page is still
     * reached.
     */
    private void showScanResult() {
        contentLayout
                .animate()
                .translationX(-contentLayout.getWidth())
                .setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        contentLayout.setVisibility(View.GONE);
                    }
                });
        scanAnimation.stop();
        scanIcon.setImageDrawable(null);
        updateSelection();
        LottieCompositionFactory.fromRawRes(getActivityContext(), R.raw.accelerate_optimizing).addListener(
                composition -> {
                    optimizeAnimation.setComposition(composition);
                    optimizeAnimation.setSpeed(0.5f);
                    // Lottie durations are in milliseconds, so at half speed a 3000 ms composition
                    // gives 6000 ms. Until this listener runs, animationDuration stays 0 and the
                    // kill loop does not pause between apps.
                    animationDuration = (long) (composition.getDuration() / optimizeAnimation.getSpeed());
                });
        
        
        if (usageApps.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(getString(R.string.running_app));
            this.countText.setText(getString(R.string.total_xx_apps, usageApps.size()));
            // Example: 2 GB available of 8 GB is 25 percent free, which shows as 75.0 used.
            float usedPercent = 100 - ((float) availableMemory / totalMemory * 100);
            percentValue.setText(String.format("%.1f", usedPercent));
            memoryText.setText(FileSizeUtils.formatFileSize(totalMemory - availableMemory) + " / " + FileSizeUtils.formatFileSize(totalMemory));
            
            updateBackgroundByMemory();
            
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check means repeated taps start only one kill task; killTask is
                    // only ever assigned, never cleared, in this class.
                    if (killTask == null) {
                        resultLayout.animate().translationX(-resultLayout.getWidth()).setDuration(500L).setListener(new AccelerateAnimatorListener(AccelerateActivity.this));
                        killTask = new KillProcessTask();
                        killTask.execute();
                        if (!selectAllBox.isSelected()) {
                            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_not_selected_all");
                        }
                        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_optimize_click");
                    }
                }
            });
            
            // Sets every app to the opposite of the box's current state, then lets updateSelection
            // recheck the box. Example: with 2 of 5 selected the box is unchecked, so a tap
            // selects all 5.
            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = selectAllBox.isSelected();
                    for (UsageStatsEntity entity : usageApps) {
                        entity.selected = !selected;
                    }
                    updateSelection();
                }
            });
        } else {
            // Nothing to list: run the task right away to reach the finish page
            if (killTask == null) {
                killTask = new KillProcessTask();
                killTask.execute();
            }
        }
    }
    
    /**
     * Opens the shared finish page tagged as the accelerate feature.
     */
    private void finishWithFunc() {
        FuncFinishActivity.launch(
                getActivityContext(), this, FeatureType.ACCELERATE, "");
    }
    
    /**
     * Refreshes everything that depends on selection: the select-all box, the list rows, the
     * selected count and the start button. Passing a row index refreshes only that row; with no
     * index the whole list is rebound.
     */
    private void updateSelection(int... index) {
        // 只有所有选项都被点中了，才勾选选中所有
        boolean isSelected = true;
        for (UsageStatsEntity entity : usageApps) {
            if (entity != null && !entity.selected) {
                isSelected = false;
                break;
            }
        }
        // An empty list passes the loop above with isSelected still true, so it is forced
        // unchecked here.
        if (usageApps.size() == 0) {
            isSelected = false;
        }
        selectAllBox.setSelected(isSelected);
        if (adapter != null) {
            if (index.length > 0) {
                adapter.notifyItemChanged(index[0]);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        selectedCount = 0;
        for (UsageStatsEntity entity : usageApps) {
            if (entity.selected) {
                ++selectedCount;
            }
        }
        // Example: with 3 of 7 apps selected, the button is enabled and its label shows 3. With 0
        // selected, it is disabled.
        startButton.setEnabled(selectedCount > 0);
        startButton.setText(getString(R.string.accelerate) + " (" + getString(R.string.xx_apps, selectedCount) + ")");
    }
    
    /**
     * Takes fresh memory readings and picks a background from the used percentage, truncated to an
     * int. Example: 2 GB free of 8 GB gives 25 free, 75 used, so the warning background is chosen.
     */
    private void updateBackgroundByMemory() {
        availableMemory = DeviceUtils.getAvailableMemory();
        totalMemory = DeviceUtils.getTotalMemory();
        int memoryPercent = 100 - (int) ((float) availableMemory / totalMemory * 100);
        if (memoryPercent >= 80) {
            rootView.setBackgroundResource(R.drawable.memory_bg_danger);
        } else if (memoryPercent >= 50) {
            rootView.setBackgroundResource(R.drawable.memory_bg_warning);
        } else {
            rootView.setBackgroundResource(R.drawable.memory_bg_normal);
        }
    }
    
    /**
     * Restores the normal background, used while scanning and again while optimizing.
     */
    private void resetBackground() {
        rootView.setBackgroundResource(R.drawable.memory_bg_normal);
    }
    
    @Override
    public void onBackPressed() {
        this.handleExit();
    }
    
    /**
     * Holds the row views. The size view shows foreground running time and the time view shows
     * when the app was last used.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;
        public CleanCheckbox checkBox;
        
        public AppViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            nameText = v.findViewById(R.id.name);
            sizeText = v.findViewById(R.id.size);
            timeText = v.findViewById(R.id.time);
            checkBox = v.findViewById(R.id.checkbox);
        }
    }
    
    /**
     * Binds usageApps rows and owns the icon bitmaps it creates. bitmapCache avoids converting an
     * app's icon again when its row is rebound, and bitmaps keeps each one for releaseBitmaps.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        public final AccelerateActivity activity = AccelerateActivity.this;

        private List<Bitmap> bitmaps = new ArrayList<>();

        private Map<UsageStatsEntity, Bitmap> bitmapCache = new HashMap<>();
        
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accelerate_app, null);
            return new AppViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            UsageStatsEntity usageEntity = usageApps.get(position);
            holder.nameText.setText(usageEntity.name);
            // Entries built from installed packages carry no usageStats, so their two time lines
            // are not set.
            if (null != usageEntity.usageStats) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.sizeText.setText(getString(R.string.running_time) +
                            TimeFormatUtils.formatDuration(getActivityContext(), usageEntity.usageStats.getTotalTimeInForeground()));
                    holder.timeText.setText(getString(R.string.latest_running_time) +
                            TimeFormatUtils.formatTimeAgo(getActivityContext(), usageEntity.usageStats.getLastTimeUsed(), true));
                }
            }
            holder.checkBox.setSelected(usageEntity.selected);
            holder.itemView.setOnClickListener(new UsageItemClickListener(AppListAdapter.this, usageEntity, position));
            // A bitmap is made once per app and kept so onDestroy can recycle it.
            Bitmap bitmap = bitmapCache.get(usageEntity);
            if (bitmap == null) {
                bitmap = AppUtils.drawableToBitmap(usageEntity.icon);
                bitmapCache.put(usageEntity, bitmap);
                bitmaps.add(bitmap);
            }
            holder.icon.setImageBitmap(bitmap);
        }
        
        @Override
        public int getItemCount() {
            return usageApps.size();
        }
        
        /**
         * Recycles every bitmap created, ignoring failures, and empties both collections so a
         * recycled bitmap is never handed out again. onDestroy calls it.
         */
        public void releaseBitmaps() {
            for (Bitmap bitmap : bitmaps) {
                try {
                    bitmap.recycle();
                } catch (Exception ex) {
                    //
                }
            }
            bitmaps.clear();
            bitmapCache.clear();
        }
    }
    
    /**
     * Runs the optimization. onPreExecute shows progress and starts the animation, doInBackground
     * kills each selected app's background processes with a pause between apps, onProgressUpdate
     * shows the count and app name, and onPostExecute records usage and leaves the screen.
     */
    class KillProcessTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            optimizing = true;
            int index = 0;
            for (UsageStatsEntity entity : usageApps) {
                if (!entity.selected) {
                    continue;
                }
                ++index;
                try {
                    MyApplication.getActivityManager().killBackgroundProcesses(entity.packageName);
                } catch (Exception e) {
                    //
                }
                // Sends, for example, "2 / 5" and the app name; onProgressUpdate reads them as
                // values[0] and values[1].
                publishProgress(index + " / " + selectedCount, entity.name);
                try {
                    // Spreads one animation pass over the selected apps. Example: 6000 ms across 5
                    // apps gives a 1200 ms pause after each.
                    Thread.sleep(animationDuration / selectedCount);
                    timber.log.Timber.i("Interval is: %d", animationDuration / selectedCount);
                } catch (Exception e) {
                    //
                }
            }
            try {
                System.gc();
            } catch (Exception e) {
                //
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressCount.setText(values[0]);
            currentAppName.setText(getString(R.string.closing) + values[1]);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            scanLayout.setVisibility(View.VISIBLE);
            resetBackground();
            resultIcon.setImageDrawable(optimizeAnimation);
            optimizeAnimation.start();
        }
        
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the activity is gone, the run is not recorded and no finish page is opened.
            if (destroyed) {
                return;
            }

            optimizing = false;
            scanAnimation.stop();
            optimizeAnimation.stop();
            resultIcon.setImageDrawable(null);

            // eventSign comes from the base activity. For "new_guide" the run is not counted, and
            // the stored timestamp is reset to 0 so the next visit is not treated as a recent
            // rerun; the screen just closes.
            if ("new_guide".equals(eventSign)) {
                PrefsHelper.putLongSync("accelerate_last_used", 0L);
                finish();
            } else {
                PrefsHelper.putIntAsync("accelerate_used_count", PrefsHelper.getInt("accelerate_used_count") + 1);
                // The today check must read the previous timestamp before the line below
                // overwrites it with now; in the other order it would always count as today.
                if (TimeFormatUtils.isToday(PrefsHelper.getLong("accelerate_last_used"))) {
                    PrefsHelper.putIntAsync("accelerate_used_count_today", PrefsHelper.getInt("accelerate_used_count_today") + 1);
                } else {
                    PrefsHelper.putIntAsync("accelerate_used_count_today", 1);
                }
                PrefsHelper.putLongSync("accelerate_last_used", System.currentTimeMillis());
                HomeFragment.needRefresh = true;
                // ORs 0x10 into the stored daily_medal value, leaving its other bits as they were.
                PrefsHelper.putIntAsync("daily_medal", PrefsHelper.getInt("daily_medal", 0) | 0x10);
                PrefsHelper.increaseMedalKingTimes();
                PrefsHelper.putIntAsync("func_use_count", PrefsHelper.getInt("func_use_count", 0) + 1);
                finishWithFunc();
            }
        }
    }

    /**
     * Gives code outside the activity access to the private result panel.
     */
    public static ViewGroup getResultLayout(AccelerateActivity activity) {
        return activity.resultLayout;
    }

    /**
     * Lets outside code rerun updateSelection. An empty array refreshes the whole list; a
     * non-empty one refreshes only the row at index[0].
     */
    public static void refreshSelection(AccelerateActivity activity, int[] index) {
        activity.updateSelection(index);
    }
}
