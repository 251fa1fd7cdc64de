/*
 * Runs the garbage scan screen. It decides whether a clean happened within the last five minutes,
 * binds the views, starts VersionUpdater.scanAllGroups on a worker thread and calls startScan.
 * startScan walks the storage root on another worker only to animate the path text and progress
 * bar. The walk shares progress with the main thread through the volatile scannedCount and
 * scanning fields and VersionUpdater's scanning flag and totals. When the walk and a padding loop
 * end, showScanResult either shows the grouped, selectable results or hands off to
 * showCleanResult(0). Clicks go from onClick through clickEmitter into onResult, and back presses
 * go through confirmBack.
 */
package com.elrerix.cleaner.mvp.clean.scan;

import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.entity.eventbus.InterruptEvent;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.widget.TransableTextView;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.dialog.TitleContentDialog;
import app.guide.GuideCallback;
import app.guide.GuideStepView;
import app.cleaner.garbage.ui.GarbageGroupAdapter;
import app.cleaner.garbage.ui.ScanCompleteUpdater;
import app.cleaner.garbage.ui.ScanProgressUpdater;
import app.ads.AdDisplay;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import analytics.AnalyticsLogger;
import app.util.DeviceUtils;
import app.util.FileSizeUtils;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util.UiUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Scan screen: it walks storage with a paced progress display while the scanner works, then shows
 * the grouped results. Clicks go through clickEmitter and are handled in onResult.
 */
public class GarbageScanFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {
    /**
     * This one drawable is started by the composition listener in startScan and stopped by
     * showScanResult, finishWithoutGarbage and releaseResources, so each of them acts on the same
     * animation.
     */
    public final LottieDrawable lottieDrawable = new LottieDrawable();
    public TitleView titleView;
    public View cleanBackground;
    public ImageView feedbackButton;

    public ViewGroup scanContainer;
    public ImageView lottieView;
    public TextView scanPathText;
    public ProgressBar scanProgress;

    public ViewGroup resultContainer;
    public TextView sizeNumberText;
    public TextView sizeUnitText;
    public TextView junkHintText;
    public TextView totalSizeText;
    public ViewGroup bottomContainer;
    public TransableTextView cleanButton;
    public RecyclerView resultList;
    /**
     * Created in initializeViews. Until then, refreshResult returns early instead of touching it.
     */
    public GarbageGroupAdapter resultAdapter;
    /**
     * simulateSizeTextShow recomputes it as whether the selected size equals the whole found size.
     * onResult logs an extra event when it is false.
     */
    public boolean allSelected = true;
    /**
     * Written by the background walk and read on the main thread, so it is volatile. It is true
     * from startScan until showScanResult finishes and drives the back-press dialog choice in confirmBack.
     */
    public volatile boolean scanning;
    /**
     * Counts the entries shown so far, first by walkForDisplay and then by the padding loop in
     * startScan, both on a background thread. The main thread reads it against 450 for the ad and
     * 500 for the progress scale and walk stop. The padding loop ends past 600 on a fresh scan.
     */
    public volatile int scannedCount;
    /**
     * The whole found size, read from VersionUpdater.totalSize in simulateSizeTextShow.
     * confirmBack shows the exit-or-clean dialog only while it is non-zero.
     */
    public long garbageSize;
    /**
     * The selected size from the last simulateSizeTextShow. It is the value onResult passes to
     * startCleaning.
     */
    public long totalSize;

    /**
     * Makes the app-cache toast in the selection listener appear at most once per fragment
     * instance.
     */
    public boolean tipShown = false;
    /**
     * Target of the size count-up in countUpSize. Zero means no count-up has started yet. Once it is
     * non-zero, later countUpSize calls only raise it.
     */
    public volatile long lastScanSize = 0;

    /**
     * Holds the highest size written to the size texts. onNext in countUpSize ignores any value
     * not above it, so the shown number never goes down.
     */
    public AtomicLong maxDisplayedSize = new AtomicLong(0);

    public GuideStepView guideStep;
    /**
     * Set by the first showCachedAd call that finds a cached ad. Nothing in this class clears it,
     * so each instance makes at most one show attempt.
     */
    public AtomicBoolean adShowing = new AtomicBoolean(false);

    /**
     * Stays null until the observable built in onViewCreated is subscribed. Until then, onClick
     * drops clicks.
     */
    public io.reactivex.ObservableEmitter<View> clickEmitter;
    public AdCacheEntity adCache = null;
    /**
     * Passed through to AdManager.showCachedFullscreen together with adCache. It is filled by
     * onLoadFinished in preloadFullscreenAd.
     */
    public boolean adIsSync = false;

    /**
     * True when the last garbage clean was under five minutes ago. It skips the group scan and the
     * ad preload, keeps the walk from switching to the result panel, and sends showScanResult to
     * finishWithoutGarbage.
     */
    public boolean recentlyCleaned = false;

    /**
     * True when the fragment arguments carry "scan" set to "scanned". The results then come from
     * an earlier scan, and the walk and padding stop after 500 entries instead of 600.
     */
    public boolean alreadyScanned = false;

    public AdDisplay adListener = new AdDisplay() {
        @Override
        public void show() {
            // Clears the cached ad as soon as it shows, so showCachedAd finds nothing to show a second time.
            adCache = null;
            // Reports the fullscreen show to AdManager and posts a LoadAdsEvent tagged with this
            // class's canonical name.
            AdManager.onFullscreenShown();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, GarbageScanFragment.class.getCanonicalName()));
        }

        @Override
        public void dismiss() {
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscribe callback stores the emitter once the observable is subscribed. After that,
        // views pushed by onClick arrive in this fragment's onResult, which is passed as the
        // result callback.
        RxUtils.subscribeFragment(io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(@NonNull io.reactivex.ObservableEmitter<View> emitter) {
                clickEmitter = emitter;
            }
        }), this, this);
        initializeViews();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_garbage_scan_feedback_show");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garbage_scan, container, false);
        // Registered here and unregistered in releaseResources. EventBus delivers onMessageEvent
        // on the main thread, so refreshResult may touch the adapter directly.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CleanerEvent event) {
        // CleanerEvent codes are not compile-time constants, so they cannot be switch labels.
        byte what = event.getWhat();
        // ON_CHECK_FINISHED is accepted but has no action. Any other code is ignored.
        if (what == CleanerEvent.ON_CHECK_FINISHED) {
        } else if (what == CleanerEvent.ON_GROUP_LOADED) {
            // -1 asks refreshResult to rebind every group row.
            refreshResult(-1);
        }
    }


    /**
     * Position -1 notifies rows 1 to the end, leaving row 0 alone. For example, with 5 items it
     * notifies the range starting at 1 with count 4. Any other position is notified alone with
     * payload 1. RecyclerView throws when notified during a layout pass, so in that case the same
     * notification is posted to run afterwards.
     */
    public final void refreshResult(final int position) {
        if (resultAdapter == null) return;
        if (resultList.isComputingLayout()) {
            resultList.post(new Runnable() {
                @Override
                public void run() {
                    if (position == -1) {
                        resultAdapter.notifyItemRangeChanged(1, resultAdapter.getItemCount() - 1);
                    } else {
                        resultAdapter.notifyItemChanged(position, 1);
                    }
                }
            });
        } else {
            if (position == -1) {
                resultAdapter.notifyItemRangeChanged(1, resultAdapter.getItemCount() - 1);
            } else {
                resultAdapter.notifyItemChanged(position, 1);
            }
        }

    }

    public final void initializeViews() {
        // 300000 ms is five minutes. With the default 0, the difference is the whole epoch time,
        // so recentlyCleaned is false on a first run.
        long lastUsed = PrefsHelper.getLong2("garbage_clean_last_used", 0);
        recentlyCleaned = System.currentTimeMillis() - lastUsed < 300000;
        cleanBackground = requireView().findViewById(R.id.clean_background);
        titleView = requireView().findViewById(R.id.title_view);
        titleView.titleText.setText(getString(R.string.garbage_clean));

        StatusBarUtil.adjustTitleBar(requireActivity(), 0, titleView);
        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        feedbackButton = requireView().findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(GarbageScanFragment.this);

        scanContainer = requireView().findViewById(R.id.scan_container);
        lottieView = requireView().findViewById(R.id.lottie_view);
        scanPathText = requireView().findViewById(R.id.scan_path_text);
        scanProgress = requireView().findViewById(R.id.scan_progress);

        resultContainer = requireView().findViewById(R.id.result_container);
        sizeNumberText = requireView().findViewById(R.id.size_number_text);
        sizeUnitText = requireView().findViewById(R.id.size_unit_text);
        junkHintText = requireView().findViewById(R.id.junk_hint_text);
        totalSizeText = requireView().findViewById(R.id.total_size_text);
        bottomContainer = requireView().findViewById(R.id.bottom_container);
        cleanButton = requireView().findViewById(R.id.clean_button);
        // The button stays disabled with the scanning label until simulateSizeTextShow enables it
        // once a non-zero size is selected.
        cleanButton.setText(getString(R.string.scanning_file));
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);

        resultList = requireView().findViewById(R.id.result_list);
        UiUtils.setupRecyclerView(resultList, new LinearLayoutManager(getContext()));

        LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        resultList.setLayoutAnimation(layoutAnimation);
        resultAdapter = new GarbageGroupAdapter(requireActivity());
        resultList.setAdapter(resultAdapter);
        // The initial select-all state follows recentlyCleaned.
        resultAdapter.setAllSelected(recentlyCleaned);
        // Each group or child toggle rebinds that group row and recomputes both totals, the button
        // label and allSelected through simulateSizeTextShow.
        resultAdapter.setListener(new GarbageGroupAdapter.SelectionListener() {
            @Override
            public void onGroupSelected(int groupIndex, boolean isSelected) {
                refreshResult(groupIndex);
                simulateSizeTextShow();
                if (!isSelected && !tipShown) {
                    // Only unchecking group index 2 shows the toast, and tipShown limits it to one
                    // toast per instance.
                    if (groupIndex == 2) {
                        tipShown = true;
                        ToastUtils.showLongText(getContext().getString(R.string.clean_discheck_app_cache));
                    }
                }
            }

            @Override
            public void onChildSelected(int groupIndex, int childIndex, boolean isSelected) {
                refreshResult(groupIndex);
                simulateSizeTextShow();
            }
        });
        resetCleanBackground();
        Bundle arguments = getArguments();
        // Requires the fragment to have arguments. getString on a null Bundle would throw here.
        alreadyScanned = Objects.equals(arguments.getString("scan"), "scanned");
        // Runs off the main thread. The group scan and the path walk started by startScan below
        // proceed in parallel.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing starts here if the scanner is already busy. The walk in startScan then simply
                // follows it.
                if (!VersionUpdater.scanning) {
                    if (alreadyScanned) {
                        // Jumping past 500 makes the walk in walkForDisplay and the padding loop in startScan end
                        // almost at once.
                        scannedCount = 501;
                        showScanResult();
                    } else if (!destroyed && !recentlyCleaned) {
                        // Clears the flag before scanAllGroups, whose totals the walk,
                        // simulateSizeTextShow and showScanResult later read.
                        VersionUpdater.scanning = false;
                        VersionUpdater.scanAllGroups();
                    }
                }
            }
        });
        // Reset so that the guard in startScan lets this start run.
        scanning = false;
        // Stored under a different key from the garbage_clean_last_used value read above, so it
        // does not change recentlyCleaned.
        PrefsHelper.putLongAsync("last_clean_millis", System.currentTimeMillis());
        startScan();
    }

    /**
     * Example: 300 MB found with 120 MB selected. The size texts show the 300 MB split into number
     * and unit, and the button carries the formatted 120 MB in parentheses and is enabled.
     * allSelected becomes false.
     */
    public final void simulateSizeTextShow() {
        garbageSize = VersionUpdater.totalSize();
        totalSize = VersionUpdater.selectedSize();
        String totalText = FileSizeUtils.formatFileSize(totalSize);
        totalSizeText.setText(getString(R.string.selected) + " " + totalText);
        String[] parts = FileSizeUtils.formatFileSizeParts(garbageSize);
        sizeNumberText.setText(parts[0]);
        sizeUnitText.setText(parts[1]);
        cleanButton.setText(getString(R.string.clean_garbage) + " (" + totalText + ")");
        cleanButton.setEnabled(totalSize > 0);
        allSelected = garbageSize == totalSize;
        // The guide is only attempted when something is selected. showFirstCleanGuide adds its own
        // once-only check.
        if (cleanButton.isEnabled()) showFirstCleanGuide();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the emitter exists are dropped, not queued.
        if (clickEmitter != null) clickEmitter.onNext(v);
    }

    @Override
    public boolean handleBackPressed() {
        // Always consumes the back press. Whether the screen actually closes is decided in
        // confirmBack.
        confirmBack();
        return true;
    }

    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same confirmation as the title bar back icon.
        // Other keys fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyIntercept(keyCode, event);
    }

    @Override
    public void releaseResources() {
        EventBus.getDefault().unregister(this);
        if (lottieDrawable != null && lottieDrawable.isRunning()) {
            lottieDrawable.stop();
        }
        if (resultAdapter != null) resultAdapter.recycleBitmaps();
    }

    /**
     * Runs only once per start. It shows the looping animation, walks storage for visual progress,
     * pads the count, and then shows results through showScanResult.
     */
    public final void startScan() {
        if (scanning) return; // Scanning already started, return immediately
        scanning = true; // Mark as scanning

        // Load the Lottie animation asynchronously using LottieCompositionFactory
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromRawRes(getContext(), R.raw.garbage_scanning);
        task.addListener(composition -> {
            timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
            lottieDrawable.setComposition(composition);
            lottieDrawable.setRepeatMode(LottieDrawable.RESTART);
            lottieDrawable.setRepeatCount(LottieDrawable.INFINITE);
            lottieDrawable.setSpeed(1);
            lottieDrawable.start();
        });
        lottieView.setImageDrawable(lottieDrawable);

        // Execute the scanning task in the background using a background thread
        ThreadUtils.execute(new ScanTask() {
            @Override
            public void run() {
                // Returns before any ad request or walking if the fragment was destroyed before
                // the worker ran.
                if (destroyed) return;
                // The fullscreen ad is preloaded only for a fresh scan. showCachedAd shows it later, once
                // the count reaches 450.
                if (!alreadyScanned && !recentlyCleaned) {
                    preloadFullscreenAd(); // Preload the fullscreen ad
                }
                File startDirectory = new File(VersionUpdater.storageRoot); // Start scan from the root

                // The walk stops on its own once the count passes 500 and the group scan is idle,
                // once the fragment is destroyed, or once showScanResult clears scanning.
                walkForDisplay(startDirectory);
                // Pads the count in 10 ms ticks. Example: a fresh scan whose walk stopped at 501
                // runs 100 more ticks, about one second, ending at 601. A rescan that set the
                // count to 501 skips the loop entirely.
                while ((scannedCount <= 500 && alreadyScanned) || (scannedCount <= 600 && !alreadyScanned)) {
                    scannedCount++;
                    ThreadUtils.runOnMainThread(new ScanProgressUpdater(this));
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                }
                ThreadUtils.runOnMainThread(new ScanCompleteUpdater(this));
                showScanResult(); // Show the scan result
            }
        });
    }

    public void walkForDisplay(File startDirectory) {
        // Recursive and depth-first: each entry counts one and sleeps 10 ms, and directories are
        // entered as soon as they are met.
        if (destroyed) return;
        File[] filesAndFolders = startDirectory.listFiles();
        // listFiles returns null for plain files and unreadable directories, so those end the
        // recursion.
        if (filesAndFolders == null) return;

        for (final File file : filesAndFolders) {
            // Keep walking while the scanner is busy or at most 500 entries were shown
            if ((VersionUpdater.scanning || scannedCount <= 500) && !destroyed && scanning) {
                try {
                    // The total is re-read per entry. Forcing it to zero after a recent clean
                    // keeps the result panel from being shown mid-walk.
                    long currentSize = VersionUpdater.totalSize();
                    if (recentlyCleaned) currentSize = 0;
                    if (currentSize > 0) {
                        final long size = currentSize;
                        // Switch to the result panel once garbage has been found
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) return;
                                lottieView.setImageDrawable(null);
                                scanContainer.setVisibility(View.GONE);
                                resultContainer.setVisibility(View.VISIBLE);
                                // Posted once per entry while the size is above zero. countUpSize starts
                                // the count-up only once and afterwards just raises its target.
                                countUpSize(size);
                            }
                        });
                    }
                    // Incremented before the UI post, so the posted code reads whatever the count
                    // is when it runs, not this entry's value.
                    scannedCount++;
                    // Update UI with the current scan path and progress
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) return;
                            // Ad display is tied to the walk passing 450 entries, and only on a
                            // fresh scan. The adShowing flag in showCachedAd stops repeat attempts.
                            if (scannedCount >= 450 && !alreadyScanned) {
                                showCachedAd();
                            }
                            scanPathText.setVisibility(View.VISIBLE);
                            String text = getString(R.string.scanning) + file;
                            scanPathText.setText(text);

                            // The count is scaled against 500 entries and capped at 99, so the bar
                            // never looks full before the result shows. Example: 250 gives 50, and
                            // 520 gives 104, which is capped to 99.
                            int progress = (int) (scannedCount * 100.0F / 500);
                            if (progress >= 100) {
                                progress = 99;
                            }

                            scanProgress.setProgress(progress);
                        }
                    });

                    // The catch covers any failure in this entry, including interruption of the
                    // sleep, and the walk still descends into the entry afterwards.
                    Thread.sleep(10);
                } catch (Throwable ignore) {
                }

                if (file.isDirectory()) {
                    // Recursive call for subdirectories
                    walkForDisplay(file);
                }
            } else {
                return; // Stop the scanning process if conditions are met
            }
        }
    }

    /**
     * Picks the background from the found total: 1073741824 bytes (1 GiB) or more is danger,
     * anything above zero is warning, and zero is normal. Example: 2 GiB gives danger, and 500 MB
     * gives warning.
     */
    public final void updateCleanBackground() {
        long garbageSize = VersionUpdater.totalSize();
        if (garbageSize >= 1073741824L) {
            cleanBackground.setBackgroundResource(R.drawable.memory_bg_danger);
        } else if (garbageSize > 0) {
            cleanBackground.setBackgroundResource(R.drawable.memory_bg_warning);
        } else {
            cleanBackground.setBackgroundResource(R.drawable.memory_bg_normal);
        }
    }

    /**
     * Always posts to the main thread, because it is called from background threads. Both a
     * just-finished clean and an empty result go to finishWithoutGarbage.
     */
    public final void showScanResult() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                lottieView.setImageDrawable(null);
                lottieDrawable.stop();
                scanContainer.setVisibility(View.GONE);
                scanPathText.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                // Clearing it here makes confirmBack move to the size dialog and makes
                // walkForDisplay stop at its next check.
                scanning = false; // Mark as scanning completed
                if (recentlyCleaned && !alreadyScanned) { //Just finished a clean
                    finishWithoutGarbage();
                    return;
                }
                // Read again on the main thread, because the group scan may have changed the total
                // since the walk last looked.
                long totalSize = VersionUpdater.totalSize();
                if (totalSize > 0) {
                    junkHintText.setVisibility(View.VISIBLE);
                    totalSizeText.setVisibility(View.VISIBLE);
                    simulateSizeTextShow();
                    updateCleanBackground();
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_scan_over_show");
                } else {
                    junkHintText.setVisibility(View.INVISIBLE);
                    totalSizeText.setVisibility(View.INVISIBLE);
                    finishWithoutGarbage();
                }
            }
        });
    }

    public final void showFirstCleanGuide() {
        // -1 is the default for a missing key, so the guide appears once and only until this key
        // is written below.
        long first = PrefsHelper.getLong2("first_time_in_clean", -1);
        if (first != -1) return;
        // Child 1 is used, skipping row 0. If it is not laid out yet the method returns without
        // writing the key, so a later call can retry.
        View firstItem = resultList.getChildAt(1);
        if (firstItem == null) return;
        int itemHeight = firstItem.getMeasuredHeight();
        com.blog.www.guideview.GuideBuilder guideBuilder = new com.blog.www.guideview.GuideBuilder();
        guideBuilder.setTargetView(firstItem);
        guideBuilder.setAlpha(127);
        guideBuilder.setHighTargetPadding(DeviceUtils.dpToPx(getContext(), 10));
        // A corner of half the row height rounds the highlight into a pill around the row.
        guideBuilder.setHighTargetCorner(itemHeight / 2);
        guideBuilder.setOnVisibilityChangedListener(new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                timber.log.Timber.d("guild..onDismiss..");
            }

            @Override
            public void onShown() {
                timber.log.Timber.d("guild..onShown..");
            }
        });
        if (guideStep == null) {
            guideStep = new GuideStepView();
        }
        guideBuilder.addComponent(guideStep);
        guideBuilder.createGuide().show(requireActivity());
        // Written asynchronously after showing, so later calls return at the key check above.
        PrefsHelper.putLongAsync("first_time_in_clean", System.currentTimeMillis());
    }

    public final void resetCleanBackground() {
        cleanBackground.setBackgroundResource(R.drawable.memory_bg_normal);
    }

    public void showCachedAd() {
        // Called from each walk step past 450. It does nothing until preloadFullscreenAd has
        // stored an ad, and adShowing then limits it to one attempt.
        if (destroyed) return;
        if (adCache != null) {
            if (adShowing.get()) return;
            adShowing.set(true);
            AdManager.showCachedFullscreen(requireActivity(), adCache, adListener, adIsSync);
        }
    }

    public final void finishWithoutGarbage() {
        // Resets the background, stops the animation and clears the image view before handing
        // over.
        resetCleanBackground();
        lottieDrawable.stop();
        lottieView.setImageDrawable(null);
        // Marks the home screen for a refresh. The host activity must implement GuideCallback or
        // the cast below throws, and it receives 0 as the result size.
        HomeFragment.needRefresh = true;
        ((GuideCallback) requireActivity()).showCleanResult(0L);
    }

    @Override
    public void onResult(View view) {
        // Both handled views register this fragment as their click listener, so they reach here
        // through clickEmitter. Other ids are ignored.
        int viewId = view.getId();
        if (viewId == R.id.feedback_button) {
            startActivityWithSign(null, FeedbackActivity.class, "self");
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_garbage_scan_feedback_click");
        } else if (viewId == R.id.clean_button) {
            if (!allSelected)
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_not_selected_all");
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_optimize_click");
            ((GuideCallback) requireActivity()).startCleaning(totalSize);
        }

    }

    public final void confirmBack() {
        // Three cases. During a scan it offers exit or continue. After a scan with garbage it
        // offers exit or clean. With nothing found it leaves at once.
        if (scanning) {
            TitleContentDialog dialog = new TitleContentDialog(getContext());
            dialog.titleView.setText(getString(R.string.prompt));
            dialog.contentView.setText(getString(R.string.exit_or_continue));
            dialog.leftButton.setText(getString(R.string.exit));
            dialog.rightButton.setText(getString(R.string.continue_scan));
            dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_scanning_interrupted");
                    dialog.dismiss();
                    // InterruptEvent is posted before the activity's back press, so subscribers
                    // learn of the exit first. The continue button only closes the dialog.
                    EventBus.getDefault().post(new InterruptEvent());
                    requireActivity().onBackPressed();
                }
            });
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (garbageSize != 0) {
            TitleContentDialog dialog = new TitleContentDialog(getContext());
            dialog.titleView.setText(getString(R.string.prompt));
            dialog.contentView.setText(Html.fromHtml(getString(R.string.sure_to_exit_or_clean_desc, FileSizeUtils.formatFileSize(garbageSize))));
            dialog.leftButton.setText(getString(R.string.exit));
            dialog.rightButton.setText(getString(R.string.clean_now));
            dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_not_optimized");
                    dialog.dismiss();
                    EventBus.getDefault().post(new InterruptEvent());
                    requireActivity().onBackPressed();
                }
            });
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Nothing was found or no size was computed, so no confirmation is needed.
            requireActivity().onBackPressed();
        }
    }

    public final void preloadFullscreenAd() {
        // Requests a fullscreen ad through AdManager.showFullscreen. The callback below only
        // stores what it delivers, and showCachedAd shows it later. Errors are ignored, leaving
        // adCache null.
        if (!destroyed)
            AdManager.showFullscreen(requireActivity(), new AdLoadCallback() {
                @Override
                public void onAdLoaded(AdCacheEntity adCache) {
                    // Kept for showCachedAd. adIsSync is true when a request starts now, false
                    // when a cached ad is used.
                    GarbageScanFragment.this.adCache = adCache;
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
     * Must run on the main thread, because the check-and-set on lastScanSize below is not atomic.
     * Only the first non-zero call starts the counting observable. Later calls just raise its
     * target while the loop runs.
     */
    public final void countUpSize(final long size) {
        if (Looper.getMainLooper() != Looper.myLooper())
            throw new IllegalStateException("u must run in main thread !");
        // A second call with a larger size raises the running loop's target. A smaller or equal
        // size leaves it alone.
        if (lastScanSize != 0 && lastScanSize < size) lastScanSize = size;
        // A count-up is already running, so nothing new starts.
        if (lastScanSize != 0) return;
        lastScanSize = size;
        // Count the displayed size up towards the new total
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(@NonNull io.reactivex.ObservableEmitter<Long> emitter) {
                        long curDisplayed = 0;
                        if (curDisplayed >= size) {
                            emitter.onComplete();
                            return;
                        }
                        timber.log.Timber.d("mLastScanSize..%d, size..%d", lastScanSize, size);
                        // Re-reads lastScanSize on each pass, so a target raised by a later call
                        // extends the count.
                        while (curDisplayed < lastScanSize) {
                            if (destroyed) return;
                            // Stops stepping once the group scan is idle and the walk has passed
                            // 500, then jumps straight to the final value.
                            if (!VersionUpdater.scanning && scannedCount > 500) {
                                break;
                            }
                            long step;
                            final long delta = lastScanSize - curDisplayed;
                            // The step grows with the remaining distance: 100 below 1 KiB, 10000
                            // below 1 MiB, 10000000 below 1 GiB, and 100000000 otherwise. Example:
                            // a target of 500000 bytes takes 50 steps of 10000, about one second
                            // at 20 ms each.
                            if (delta < 1024L) step = 100;
                            else if (delta < 1048576L) step = 10000;
                            else if (delta < 1073741824L) step = 10000000;
                            else step = 100000000;
                            curDisplayed += step;
                            emitter.onNext(curDisplayed);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ignored) {
                            }
                        }
                        if (!destroyed) {
                            // The last value emitted is the size this call started with. If it is
                            // not above what is already shown, onNext ignores it.
                            emitter.onNext(size);
                            emitter.onComplete();
                        }
                    }
                })
                .compose(RxUtils.singleComputeToMain())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Added to the fragment's disposables so the subscription can be disposed
                        // with them.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long e) {
                        // Only values above the highest shown so far are written, which keeps the
                        // number from stepping back.
                        if (e > maxDisplayedSize.get()) {
                            maxDisplayedSize.set(e);
                            String[] parts = FileSizeUtils.formatFileSizeParts(e);
                            sizeNumberText.setText(parts[0]);
                            sizeUnitText.setText(parts[1]);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Static accessors expose fields and refreshResult to code that holds only a fragment
     * reference, such as the ScanTask passed to the updaters.
     */
    public static ProgressBar getProgressBar(GarbageScanFragment fragment) {
        return fragment.scanProgress;
    }

    public static boolean isAlreadyScanned(GarbageScanFragment fragment) {
        return fragment.alreadyScanned;
    }

    public static int getScannedCount(GarbageScanFragment fragment) {
        return fragment.scannedCount;
    }

    /**
     * isScanCancelled and isScanStopped both return the destroyed flag.
     */
    public static boolean isScanCancelled(GarbageScanFragment fragment) {
        return fragment.destroyed;
    }

    public static boolean isScanStopped(GarbageScanFragment fragment) {
        return fragment.destroyed;
    }

    public static GarbageGroupAdapter getResultAdapter(GarbageScanFragment fragment) {
        return fragment.resultAdapter;
    }

    public static void refreshItemAt(GarbageScanFragment fragment, int position) {
        fragment.refreshResult(position);
    }

    /**
     * Delegates to showCachedAd, so the same adCache and adShowing checks apply.
     */
    public void showAdIfReady() {
        showCachedAd();
    }

    /**
     * Lets the scan Runnable hand itself to ScanProgressUpdater and ScanCompleteUpdater while
     * carrying the outer fragment in the field below.
     */
    public abstract class ScanTask implements Runnable {
        public final GarbageScanFragment fragment = GarbageScanFragment.this;
    }
}
