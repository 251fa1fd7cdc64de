/*
 * Runs the deep-clean scan screen. It starts the SelmeVioScanner, sorts each found entry into one
 * of the host activity's four groups, and shows progress, the current path and a running total
 * size. Progress ticks drive the progress bar and feed paths through a backpressured Flowable to
 * filePathView. Found entries add to totalSize, which goes through sizeEmitter into
 * ScanSizeObservable and comes back to the main thread for display. A fullscreen ad is loaded when
 * the scan subscribes and shown from the 450th tick on. The total goes to the host through
 * updateFoundSize when the scan ends, or later from the ad's dismiss callback.
 */
package com.elrerix.cleaner.mvp.selmevio.scan;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioScanEntity;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.selmevio.SelmeVioDetailView;
import app.selmevio.SelmeVioScanner;
import app.selmevio.group.GroupHeaderAdapter;
import app.selmevio.group.ScanPathUpdater;
import app.selmevio.group.ScanSizeObservable;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import analytics.AnalyticsLogger;
import app.util.FileSizeUtils;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.UiUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Scheduler;
import io.reactivex.Emitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

/**
 * 深度清理扫描页
 */
public class SelmeVioScanFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {

    public TitleView titleView;

    /**
     * Shown while scanning, and swapped for resultContainer when the first found entry reaches
     * accumulateSize.
     */
    public ViewGroup progressContainer;
    public ImageView animationView;
    public TextView filePathView;
    public ProgressBar progressBar;

    /**
     * Shows the size as a number and a unit, split by FileSizeUtils.formatFileSizeParts.
     */
    public ViewGroup resultContainer;
    public TextView sizeValueView;
    public TextView sizeUnitView;

    public RecyclerView recyclerView;

    /**
     * Set in initViews and read through getStatusText.
     */
    public String statusText;

    /**
     * Shown in animationView; its composition loads asynchronously in startLottieAnimation and is
     * cleared by resetAnimation.
     */
    public final LottieDrawable lottieDrawable = new LottieDrawable();

    /**
     * Set when observeSize subscribes; accumulateSize pushes each running total here and skips the
     * push while it is still null.
     */
    public ObservableEmitter<Long> sizeEmitter;

    /**
     * Scheduler on which totals become ScanSizeObservable streams; observeSize falls back to
     * Schedulers.io() if nothing set it earlier.
     */
    public Scheduler workScheduler;

    /**
     * Sum of the sizes of all found entries; while it is still zero, accumulateSize treats the
     * next entry as the first one.
     */
    public long totalSize = 0;

    /**
     * Largest total shown so far, also exposed through getScannedSize.
     */
    public AtomicLong scannedSize = new AtomicLong(0);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_deep_clean, container, false);
    }

    public ObservableEmitter<View> clickEmitter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks go through clickEmitter to onResult(). onClick() drops any click that comes
        // before the emitter is set.
        RxUtils.subscribeFragment(Observable.create(emitter -> clickEmitter = emitter), this, this);

        //埋点
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_selmevio_scan_show");
        initViews();
    }

    /**
     * Counts progress ticks: the 450th tick starts calling showAd, and 500 ticks fill the bar.
     */
    public int scannedCount = 0;

    /**
     * Every lookup uses requireView(), so this must run after the view exists; it starts the scan
     * last, so the views that scan callbacks touch are already bound.
     */
    public final void initViews() {
        titleView = requireView().findViewById(R.id.titleView);
        titleView.titleText.setText(getString(R.string.deep_clean_scan_title));
        StatusBarUtil.setStatusBarColor(requireActivity(), Color.TRANSPARENT, titleView);
        titleView.backIcon.setOnClickListener(this);

        progressContainer = requireView().findViewById(R.id.progressContainer);
        animationView = requireView().findViewById(R.id.animationView);
        filePathView = requireView().findViewById(R.id.filePathView);
        progressBar = requireView().findViewById(R.id.progressBar);

        resultContainer = requireView().findViewById(R.id.resultContainer);
        sizeValueView = requireView().findViewById(R.id.sizeValueView);
        sizeUnitView = requireView().findViewById(R.id.sizeUnitView);

        recyclerView = requireView().findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        UiUtils.setupRecyclerView(recyclerView, layoutManager);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down));
        // The adapter shares the host's group lists, the same lists that the scan's onNext fills.
        adapter = new GroupHeaderAdapter(requireActivity(), ((SelmeVioDetailView) requireActivity()).getGroups());
        recyclerView.setAdapter(adapter);

        statusText = getString(R.string.dc_scan_status);

        startLottieAnimation();

        subscribeScanResults();
    }

    /**
     * Receives the clicks forwarded through clickEmitter; only the back icon is acted on.
     */
    @Override
    public void onResult(View data) {
        if (data.getId() == R.id.back_icon) {
            requireActivity().onBackPressed();
        }
    }

    public GroupHeaderAdapter adapter;

    public final void subscribeScanResults() {
        SelmeVioScanner.getInstance().startScan(new Observer<SelmeVioScanEntity>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                timber.log.Timber.d(throwable);
                scanEnded = true;
                finishScan();
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The size pipeline, the ad load and the path pipeline all start here, before any
                // onNext; observeSize throws unless this callback runs on the main thread.
                disposables.add(d);
                filePathView.setVisibility(View.VISIBLE);
                observeSize();
                loadAd();
                subscribePaths();
            }

            @Override
            public void onNext(@NonNull SelmeVioScanEntity entity) {
                // Entries that arrive after destroyed is set are dropped, since everything below
                // touches views or requireActivity().
                if (destroyed) {
                    return;
                }

                SelmeVioEntity e = entity.getSelmeVioEntity();
                if (e == null) {
                    scannedCount++;
                    // showAd is called on every tick from 450 on, but it only displays an ad when
                    // one is cached and none has been started.
                    if (scannedCount >= 450) {
                        showAd();
                    }
                    // Entries without a SelmeVioEntity are progress ticks, and 500 ticks count as
                    // 100%. The bar is capped at 99 until the scan finishes: 450 ticks show 90,
                    // while 520 ticks would give 104 and are held at 99.
                    float percent = scannedCount * 100f / 500f;
                    int percentI = (int) percent;
                    progressBar.setProgress(percentI >= 100 ? 99 : percentI);

                    // Blank paths are skipped, and so is every path sent before subscribePaths has
                    // set pathEmitter.
                    if (!entity.getFilePath().trim().isEmpty() && pathEmitter != null) {
                        pathEmitter.onNext(entity.getFilePath());
                    }

                    return;
                }

                // 按文件类型归入对应分组
                int scanType = entity.getFileType();
                // Types 1 to 4 map to the groups at index 0 to 3: the entry's parent is set to
                // that group and the entry is appended to its list. Any other type joins no group,
                // but its size is still counted by accumulateSize.
                switch (scanType) {
                    case 1:
                        e.parent = ((SelmeVioDetailView) requireActivity()).getGroups().get(0);
                        ((SelmeVioDetailView) requireActivity()).getGroups().get(0).list.add(e);
                        break;
                    case 2: {
                        e.parent = ((SelmeVioDetailView) requireActivity()).getGroups().get(1);
                        ((SelmeVioDetailView) requireActivity()).getGroups().get(1).list.add(e);
                        break;
                    }
                    case 3:
                        e.parent = ((SelmeVioDetailView) requireActivity()).getGroups().get(2);
                        ((SelmeVioDetailView) requireActivity()).getGroups().get(2).list.add(e);
                        break;
                    case 4:
                        e.parent = ((SelmeVioDetailView) requireActivity()).getGroups().get(3);
                        ((SelmeVioDetailView) requireActivity()).getGroups().get(3).list.add(e);
                        break;
                }

                accumulateSize(e.size);
            }

            @Override
            public void onComplete() {
                // Completion and error both set scanEnded before finishScan, so the ad's dismiss
                // callback can report the total later.
                scanEnded = true;
                finishScan();
            }
        });
    }

    /**
     * Set when subscribePaths subscribes; the scan's onNext sends paths through it.
     */
    public FlowableEmitter<String> pathEmitter;
    public Subscription pathSubscription;

    /**
     * Uses BackpressureStrategy.LATEST with one item requested at a time, so when paths arrive
     * faster than they are shown, only the newest undelivered path is kept.
     */
    public final void subscribePaths() {
        io.reactivex.Flowable<String> pathFlowable = io.reactivex.Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> emitter) {
                pathEmitter = emitter;
            }
        }, BackpressureStrategy.LATEST);

        pathFlowable.compose(RxUtils.flowableIoToMain()).subscribe(new io.reactivex.FlowableSubscriber<String>() {

            @Override
            public void onSubscribe(@NonNull Subscription s) {
                pathSubscription = s;
                // Asking for one item here, and for one more after each onNext, pulls paths one at
                // a time.
                pathSubscription.request(1L);
            }

            @Override
            public void onNext(String s) {
                // ScanPathUpdater gets a PathOwner that wraps this fragment, and it runs through
                // filePathView's post queue.
                filePathView.post(new ScanPathUpdater(new PathOwner(), s));
                pathSubscription.request(1L);
            }

            @Override
            public void onError(Throwable t) {
                timber.log.Timber.e(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Set to true by showAd and never cleared in this class, so each fragment instance starts at
     * most one ad.
     */
    public AtomicBoolean adShowing = new AtomicBoolean(false);
    /**
     * Set by the scan's completion or error; dismiss checks it to decide whether to report.
     */
    private boolean scanEnded = false;
    public AdCacheEntity adCache = null;
    /**
     * Passed unchanged to showCachedFullscreen.
     */
    public boolean adIsSync = false;

    /**
     * Starts loading a fullscreen ad as the scan begins, so one may be ready by the 450th tick;
     * load errors are ignored, which leaves adCache null and makes showAd do nothing.
     */
    public final void loadAd() {
        if (destroyed) {
            return;
        }
        AdManager.showFullscreen(requireActivity(), new AdLoadCallback() {
            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }

            @Override
            public void onAdLoaded(AdCacheEntity cacheEntity) {
                // The loaded ad is only kept here. showAd() displays it later, passing adIsSync
                // along with it.
                adCache = cacheEntity;
            }

            @Override
            public void onLoadFinished(boolean isSync) {
                adIsSync = isSync;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Callbacks for the ad that showAd starts.
     */
    public AdDisplay adListener = new AdDisplay() {

        @Override
        public void show() {
            // Once the ad is on screen, the cached ad is dropped, the used spare is polled, and a
            // preload event naming GarbageScanFragment is posted on EventBus.
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            //预加载
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, GarbageScanFragment.class.getCanonicalName()));
        }

        @Override
        public void dismiss() {
            // Closing the ad reports the result once the scan has ended, because finishScan() may
            // have skipped reporting while the ad was showing.
            if (scanEnded) {
                finishScan();
            }
        }

        @Override
        public void onAdShown(String adPlatform, String adUnit) {
            FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit);
        }
    };

    /**
     * Totals pushed to sizeEmitter move to workScheduler, each becomes a ScanSizeObservable
     * holding a SizeOwner for this fragment, and its values return to the main thread. The
     * main-thread requirement is checked by comparing loopers.
     */
    public final void observeSize() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("u must run in main thread !");
        }
        if (workScheduler == null) {
            workScheduler = Schedulers.io();
        }

        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Long> emitter) {
                sizeEmitter = emitter;
            }
        }).observeOn(workScheduler).flatMap(new io.reactivex.functions.Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(@NonNull Long aLong) {
                return new ScanSizeObservable(new SizeOwner(), aLong);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // Only larger values are shown, so the size never goes down when the streams
                // merged by flatMap emit out of order; for example, after 2048 is shown, a late
                // 1024 is ignored.
                if (aLong > scannedSize.get()) {
                    scannedSize.set(aLong);
                    String[] p = FileSizeUtils.formatFileSizeParts(scannedSize.get());
                    sizeValueView.setText(p[0]);
                    sizeUnitView.setText(p[1]);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The drawable is set on animationView right away; once the composition has loaded, the
     * listener starts it looping without end at normal speed.
     */
    public final void startLottieAnimation() {
        LottieCompositionFactory.fromRawRes(getContext(), R.raw.deep_clean_scanning, null)
                .addListener(result -> {
                    lottieDrawable.setComposition(result);
                    lottieDrawable.setRepeatMode(ValueAnimator.RESTART);
                    lottieDrawable.setRepeatCount(ValueAnimator.INFINITE);
                    lottieDrawable.setSpeed(1f);
                    lottieDrawable.start();
                });
        animationView.setImageDrawable(lottieDrawable);
    }

    /**
     * On the first found entry, while totalSize is still zero, this stops the animation and swaps
     * the progress view for the result view. Each call adds the size and emits the new total; for
     * example, sizes 100 then 300 emit 100 then 400.
     */
    public final void accumulateSize(long eachSize) {
        if (destroyed) {
            return;
        }
        if (totalSize == 0) {
            resetAnimation();
            progressContainer.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
        }

        totalSize += eachSize;
        Emitter<Long> emitter = sizeEmitter;
        if (emitter != null) {
            emitter.onNext(totalSize);
        }
    }

    /**
     * Needs a loaded ad in adCache; while none has arrived, each tick from 450 on calls this
     * again.
     */
    public void showAd() {
        if (destroyed) {
            return;
        }

        if (adCache != null && !adShowing.get()) {
            adShowing.set(true);
            AdManager.showCachedFullscreen(requireActivity(), adCache, adListener, adIsSync);
        }
    }

    /**
     * Reports totalSize to the host when no ad is cached or none has been started; otherwise
     * dismiss calls back here once scanEnded is set.
     */
    public final void finishScan() {
        if (destroyed) {
            return;
        }

        if (adCache == null || !adShowing.get()) {
            ((SelmeVioDetailView) requireActivity()).updateFoundSize(totalSize);
        }
    }

    public final void resetAnimation() {
        if (destroyed) {
            return;
        }
        // The drawable is stopped and cleared only while it is running; the image view is emptied
        // in either case.
        if (lottieDrawable != null && lottieDrawable.isRunning()) {
            lottieDrawable.stop();
            lottieDrawable.clearComposition();
        }
        if (animationView != null) {
            animationView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        Emitter<View> emitter = clickEmitter;
        if (emitter != null) {
            emitter.onNext(v);
        }
    }

    /**
     * Stops the animation, cancels the shared scanner and cancels the path subscription if one was
     * made.
     */
    @Override
    public void releaseResources() {
        resetAnimation();
        SelmeVioScanner.getInstance().cancel();
        if (pathSubscription != null) {
            pathSubscription.cancel();
        }
    }

    /**
     * Static accessors that read this fragment's fields for a given instance.
     */
    public static TextView getFilePathView(SelmeVioScanFragment fragment) {
        return fragment.filePathView;
    }

    public static String getStatusText(SelmeVioScanFragment fragment) {
        return fragment.statusText;
    }

    public static AtomicLong getScannedSize(SelmeVioScanFragment fragment) {
        return fragment.scannedSize;
    }

    /**
     * Both isStopped and isFinishing return the destroyed flag.
     */
    public static boolean isStopped(SelmeVioScanFragment fragment) {
        return fragment.destroyed;
    }

    public static boolean isFinishing(SelmeVioScanFragment fragment) {
        return fragment.destroyed;
    }

    /**
     * Wraps this fragment for ScanPathUpdater; SizeOwner below does the same for
     * ScanSizeObservable.
     */
    public class PathOwner {
        public final SelmeVioScanFragment fragment = SelmeVioScanFragment.this;
    }

    public class SizeOwner {
        public final SelmeVioScanFragment fragment = SelmeVioScanFragment.this;
    }
}
