/*
 * Runs a timed virus-scan screen: two timers drive four progress bars and a Lottie animation while
 * a background RxJava job checks device settings and installed apps. startTimers loads the
 * persisted ignore settings into scanEntity. The progress timer then starts scanDevice at 10% and
 * holds the fourth bar at 98% until the job sets dataLoaded. Each finding category the job emits
 * adds one to riskCount, which updateAnimationText and the final result choice both read. The host
 * activity must implement VirusScanView; it receives the halfway signal and either the risk or the
 * safe result, from the timer's end or from the skip link.
 */
package com.elrerix.cleaner.mvp.virus.scan;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.VirusAppEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.widget.TransableTextView;

import analytics.AnalyticsLogger;
import app.mvp.virus.VirusScanView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import app.util.AutoStartSettings;
import app.util.DeviceUtils;
import app.util.FontDelegateHolder;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.ThreadUtils;
import app.util.UiUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VirusScanFragment extends BaseFragment {

    public ImageView scanImage;
    /**
     * Created eagerly so updateAnimationText can set text on it before the composition has loaded.
     */
    public LottieDrawable animation = new LottieDrawable();
    public ProgressBar firstProgressBar;
    public ProgressBar secondProgressBar;
    public ProgressBar thirdProgressBar;
    public ProgressBar fourthProgressBar;
    public TransableTextView skipText;
    /**
     * Step counters for the four bars, each running from 0 to 100; the timers advance them and the
     * bars mirror their values.
     */
    public int firstProgress;
    public int secondProgress;
    public int thirdProgress;
    public int fourthProgress;
    public Timer scanTimer;
    public Timer progressTimer;
    public VirusScanSimpleEntity scanEntity;
    /**
     * Counts finding categories, not apps: a rooted device with three listed risky apps gives 2.
     */
    public final AtomicInteger riskCount = new AtomicInteger(0);
    /**
     * Subscriptions from scanDevice, kept so releaseResources can dispose them.
     */
    public final List<Disposable> scanDisposables = new ArrayList<>();
    /**
     * Set once the scan job completes or fails; until then the fourth bar stops at 98.
     */
    public boolean dataLoaded = false;
    /**
     * Set by the skip link so the progress timer does not show a result a second time.
     */
    public boolean skipClicked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mscanlistloading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_show");
        initViews();
        startTimers();
    }

    public final void startTimers() {
        // An empty stored value gives a fresh entity with default flags; otherwise the last saved
        // scan state, including the user's ignore flags, is reused.
        String json = PrefsHelper.getString2("virus_scan_ignore_json", "");
        if (TextUtils.isEmpty(json)) {
            scanEntity = new VirusScanSimpleEntity();
        } else {
            scanEntity = JsonUtils.fromJson(json, VirusScanSimpleEntity.class);
        }
        // An ignore flag on a count category is dropped when the last count was zero, so a newly
        // found item of that kind is reported again.
        if (scanEntity.getRiksAppCount() == 0) {
            scanEntity.setRiksAppCountIgnore(false);
        }
        if (scanEntity.getUnknowOrignApps() == 0) {
            scanEntity.setUnknowOrignAppsIgnore(false);
        }
        if (scanTimer == null) {
            scanTimer = new Timer();
        }
        // Every 50 ms after a 100 ms delay, one step goes to the first unfinished bar of the first
        // three. Their 300 steps fill all three in about 15 s, and then the timer cancels itself.
        // These bars do not wait for the scan.
        scanTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.execute(() -> {
                    // Ticks that arrive after the fragment is detached are dropped, as are ticks
                    // while the host reports the scan paused, so progress simply resumes later.
                    if (!isAdded()) {
                        return;
                    }
                    VirusScanView activity = (VirusScanView) requireActivity();
                    if (activity.isScanPaused()) {
                        return;
                    }
                    if (firstProgress < 100) {
                        firstProgressBar.setProgress(++firstProgress);
                    } else if (secondProgress < 100) {
                        secondProgressBar.setProgress(++secondProgress);
                    } else if (thirdProgress < 100) {
                        thirdProgressBar.setProgress(++thirdProgress);
                    } else {
                        scanTimer.cancel();
                    }
                });
            }
        }, 100, 50);
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        // Every 190 ms the fourth bar advances one step, and this bar alone decides when the scan
        // ends. Reaching 98 takes about 18.6 s, after which it waits for dataLoaded.
        progressTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                ThreadUtils.runOnMainThread(() -> {
                    if (destroyed || getActivity() == null) {
                        return;
                    }
                    VirusScanView activity = (VirusScanView) requireActivity();
                    if (activity.isScanPaused()) {
                        return;
                    }
                    // Hold at 98% until the scan has finished
                    if (dataLoaded || fourthProgress < 98) {
                        // At 10 (about 1.9 s in) the device scan starts; at 60 the host is told
                        // the scan is halfway and the skip link appears.
                        if (fourthProgress < 100) {
                            fourthProgressBar.setProgress(++fourthProgress);
                            if (fourthProgress == 10) {
                                scanDevice();
                            }
                            if (fourthProgress == 60) {
                                VirusScanView baseListActivity = (VirusScanView) requireActivity();
                                baseListActivity.onScanHalfway();
                                skipText.setVisibility(View.VISIBLE);
                            }
                            updateAnimationText(fourthProgress);
                        } else {
                            // At 100 the timer stops and, unless the user already skipped,
                            // riskCount chooses the result screen.
                            progressTimer.cancel();
                            if (!skipClicked) {
                                VirusScanView baseListActivity = (VirusScanView) requireActivity();
                                if (riskCount.get() > 0) {
                                    baseListActivity.showRiskResult(scanEntity);
                                } else {
                                    baseListActivity.showSafeResult();
                                }
                            }
                        }
                    }
                });
            }
        }, 100, 190);
    }

    /**
     * Runs the checks on the io scheduler and emits one item per category with a finding: missing
     * auto-start permission where the device has such settings, root, ADB enabled, listed risky
     * apps, and apps of unknown origin. Categories the user chose to ignore are neither checked
     * nor updated in scanEntity. Each item raises riskCount on the main thread, and completion or
     * an error sets dataLoaded so the progress timer can finish.
     */
    public final void scanDevice() {
        Observable.<Integer>create(emitter -> {
            try {
                if (!scanEntity.isAutoStartIgnore()) {
                    if (AutoStartSettings.getInstance(requireContext()).hasAutoStartSettings()) {
                        boolean enabled = PrefsHelper.getBoolean2("is_had_autostart_permission", false);
                        scanEntity.setAutoStart(enabled);
                        if (!enabled) {
                            emitter.onNext(1);
                        }
                    }
                }
                if (!scanEntity.isRootIgnore()) {
                    boolean rooted = DeviceUtils.isDeviceRooted();
                    scanEntity.setRoot(rooted);
                    if (rooted) {
                        emitter.onNext(1);
                    }
                }
                if (!scanEntity.isUsbEnableIgnore()) {
                    boolean enabled = DeviceUtils.isAdbEnabled(requireContext());
                    scanEntity.setUsbEnable(enabled);
                    if (enabled) {
                        emitter.onNext(1);
                    }
                }

                List<VirusAppEntity> virusList = UiUtils.loadVirusList("virus_list.json", requireContext());
                int riskCount = 0;
                int unknowOrign = 0;
                for (PackageInfo p : AppUtils.getInstalledPackagesCached()) {
                    // The app's own package, system apps and entries without a package name are
                    // skipped before matching.
                    if (TextUtils.isEmpty(p.packageName) || p.packageName.equals(MyApplication.getApplicationInstance().getPackageName()) || AppUtils.isSystemApp(p)) {
                        continue;
                    }
                    if (!scanEntity.isRiksAppCountIgnore()) {
                        // A package is counted once even if several list entries match; matching
                        // is by case-insensitive package name.
                        for (VirusAppEntity virusApp : virusList) {
                            if (p.packageName.equalsIgnoreCase(virusApp.getPkg())) {
                                riskCount++;
                                break;
                            }
                        }
                    }
                    if (!scanEntity.isUnknowOrignAppsIgnore()) {
                        // From Android 11 the initiating package is queried, and before that the
                        // installer package. A failed lookup leaves null, so the app counts as
                        // unknown origin, as does any installer other than the Play Store package.
                        String installApp = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                installApp = requireContext().getPackageManager().getInstallSourceInfo(p.packageName).getInitiatingPackageName();
                            } else {
                                installApp = requireContext().getPackageManager().getInstallerPackageName(p.packageName);
                            }
                        } catch (Exception e) {
                        }
                        if (!"com.android.vending".equals(installApp)) {
                            unknowOrign++;
                        }
                    }
                }
                // The totals are stored on scanEntity for the result screen, but each category
                // adds only one to riskCount; for example, 3 risky apps and 5 unknown-origin apps
                // emit two items.
                scanEntity.setRiksAppCount(riskCount);
                if (riskCount > 0) {
                    emitter.onNext(1);
                }
                scanEntity.setUnknowOrignApps(unknowOrign);
                if (unknowOrign > 0) {
                    emitter.onNext(1);
                }
            } catch (Exception e) {
                // On failure the remaining checks are skipped, and items already emitted still
                // count.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
                return;
            }
            emitter.onComplete();
        }).delay(200L, TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dataLoaded = true;
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        scanDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Integer s) {
                        riskCount.addAndGet(1);
                    }

                    @Override
                    public void onComplete() {
                        dataLoaded = true;
                    }
                });
    }

    public final void initViews() {
        scanImage = requireView().findViewById(R.id.scanImage);
        animation.setImagesAssetsFolder("virus_scan_imgs");
        animation.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        // Seeds the text layers with 1% before the bars start moving.
        updateAnimationText(1);
        // The composition loads asynchronously; its repeat settings are applied when it arrives,
        // while start() below is called right away.
        LottieCompositionFactory.fromRawRes(getContext(), R.raw.virus_scan_anim).addListener(lc -> {
            animation.setComposition(lc);
            animation.setRepeatMode(LottieDrawable.RESTART);
            animation.setRepeatCount(LottieDrawable.INFINITE);
            animation.setSpeed(1.F);
        });
        scanImage.setImageDrawable(animation);
        firstProgressBar = requireView().findViewById(R.id.firstProgress);
        secondProgressBar = requireView().findViewById(R.id.secondProgress);
        thirdProgressBar = requireView().findViewById(R.id.thirdProgress);
        fourthProgressBar = requireView().findViewById(R.id.fourthProgress);
        skipText = requireView().findViewById(R.id.skipText);
        // Hidden until the fourth bar reaches 60.
        skipText.setVisibility(View.GONE);
        // Skip shows the result from whatever riskCount holds at that moment, which can be before
        // scanDevice has finished.
        skipText.setOnClickListener(v -> {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_skip_click");
            VirusScanView baseListActivity = (VirusScanView) requireActivity();
            if (riskCount.get() > 0) {
                baseListActivity.showRiskResult(scanEntity);
            } else {
                baseListActivity.showSafeResult();
            }
            skipClicked = true;
        });
        animation.start();
    }

    /**
     * Replaces text layers of the animation, keyed by their original strings, through one reused
     * TextDelegate. With findings it shows the risk count and the label and moves the percentage
     * to the "11%" layer, blanking "99%". Without findings only the "99%" layer shows the
     * percentage, padded with a space below 10, so 5 gives " 5%".
     */
    public final void updateAnimationText(int value) {
        TextDelegate textDelegate = animation.getTextDelegate();
        if (textDelegate == null) {
            textDelegate = new TextDelegate(animation);
        }
        int riskCount = this.riskCount.get();
        if (riskCount > 0) {
            textDelegate.setText("99%", "");
            textDelegate.setText("4", "" + riskCount);
            textDelegate.setText("风险", getString(R.string.riks));
            textDelegate.setText("11%", value + "%");
        } else {
            if (value < 10) {
                textDelegate.setText("99%", " " + value + "%");
            } else {
                textDelegate.setText("99%", value + "%");
            }
            textDelegate.setText("4", "");
            textDelegate.setText("风险", "");
            textDelegate.setText("11%", "");
        }
        animation.setTextDelegate(textDelegate);
    }


    @Override
    public void releaseResources() {
        if (animation.isRunning()) {
            animation.stop();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        for (Disposable disposable : scanDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
