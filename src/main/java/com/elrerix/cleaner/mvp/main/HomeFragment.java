/*
 * Runs the home screen of a cleaner app: a health score with a status line and action button,
 * memory and storage rings, feature cards with badges and daily red dots, ad slots, and entries
 * that open the feature screens. Clicks go through onClick into an RxJava emitter and come back to
 * onResult, which dispatches on the view id. updateScore asks computeScoreLevel for a level from
 * 33 to 37, turns it into a score, takes 10 off for each missing permission and picks one of three
 * status styles. On first layout, animateScore counts the shown number down until the scan ends,
 * either when an EventBus event arrives or when the scanning flag drops. Static fields such as
 * lastStopTime carry state across instances and drive the auto-clean and away-time logic in
 * onStart and onResume. Storage and usage-access checks stand before cleaning and the accelerate,
 * saving and cooler screens; their dialogs share openingSettings to decide whether dismissing
 * should still open the feature.
 */
package com.elrerix.cleaner.mvp.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.BatteryModeActivity;
import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.LanguageActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdPlatformEntity;
import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.selmevio.SelmeVioActivity;
import com.elrerix.cleaner.mvp.explore.ExploreActivity;
import com.elrerix.cleaner.mvp.mine.cleanrecord.CleanHistoryActivity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerActivity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerSettingsActivity;
import com.elrerix.cleaner.mvp.permissionmanage.PermissionManageActivity;
import com.elrerix.cleaner.mvp.prcyspace.unlock.UnlockActivity;
import com.elrerix.cleaner.mvp.qrcode.SmallCaptureActivity;
import com.elrerix.cleaner.mvp.setting.floatwindow.FloatWindowSettingActivity;
import com.elrerix.cleaner.mvp.view.SelfAdView;
import com.elrerix.cleaner.mvp.virus.VirusScanActivity;
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity;
import com.elrerix.cleaner.service.CleanNotificationListenService;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.util.PushStrategyUpdate;
import com.elrerix.cleaner.widget.CircleProgressBar;
import com.elrerix.cleaner.widget.Pullbulb;
import com.elrerix.cleaner.widget.RefreshEmptyView;
import com.elrerix.cleaner.widget.TransableTextView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.cleaner.listener.AppConstants;
import app.home.adapter.HideViewClickListener;
import app.home.adapter.HideViewRunnable;
import app.home.adapter.SixthClickRunnableD;
import app.home.adapter.SixthClickRunnableE;
import app.home.adapter.SixthClickRunnableF;
import app.ads.AdManager;
import analytics.AnalyticsLogger;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.DialogBuilder;
import app.util.DrawableBuilder;
import app.util.FileSizeUtils;
import app.util.FontDelegateHolder;
import app.util.VersionUpdater;
import app.util.LocaleUtils;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.RemoteConfigManager;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.TimeFormatUtils;

import com.journeyapps.barcodescanner.ScanOptions;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Emitter;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class HomeFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {
    /**
     * Set to the current time on every onStop and once in initViews. onStart compares the time
     * elapsed since then against one day and against 30 seconds. Being static, it outlives any one
     * fragment instance.
     */
    public static long lastStopTime;
    /**
     * showAutoStartDialogIfNeeded returns early while this is false, and clears it when the sheet
     * was already shown today. Nothing in this class sets it to true, so something outside the
     * class has to set it before the sheet can appear.
     */
    public static boolean autoStartDialogAllowed;
    /**
     * Set by onStart when at least a full day (86,400,000 ms) has passed since lastStopTime.
     * onResume consumes it once, clears it and starts the auto-clean path.
     */
    public static boolean autoCleanPending;
    /**
     * Set by onStart when the app comes back within 30 seconds of the last stop; cleared at the
     * start of every onStart.
     */
    public static boolean quickReturn;
    /**
     * Set by onStart when more than 30 seconds passed since the last stop. On a start where the
     * away-time check runs, exactly one of this and quickReturn ends up true.
     */
    public static boolean longBackground;
    public static boolean needRefresh;
    public static boolean skipRefresh;
    public static boolean garbageCleaned;
    public static boolean selfOpenMarked;
    public static boolean selfOpenPending;
    public static boolean mainActivityOnTop;
    public static boolean cpuCooled;

    public View extendModuleLine;

    public TwinklingRefreshLayout refreshLayout;
    public View extraHeaderView;
    public Pullbulb pullHeader;

    public ImageView scanButton;

    public View accelerateItem;
    public CardView accelerateCard;
    public View garbageItem;
    public View cleanEntry;
    public View batteryItem;
    public View coolerItem;
    public CardView coolerCard;
    public View selmeVioItem;
    public View virusEntry;
    public View sixthItem;
    public View wifiItem;
    public View privateItem;
    public View notiItem;
    public View notiItemAlt;
    public View browserItem;
    public View wifiAltItem;
    public View wifiShortcut;
    public View notiShortcut;
    public View moreShortcut;
    public View browserEntry;
    public View accelerateEntry;
    public View coolerEntry;
    public View savingEntry;
    public View selmeVioEntry;
    public View sixthCard;

    public ImageView vipButton;
    public ImageView languageButton;

    public View topBar;
    public ViewGroup statusBarContainer;
    public View progressBackground;

    public ImageView centerIcon;
    public ImageView historyIcon;
    public ImageView permissionIcon;
    public TextView permissionText;
    /**
     * How long the permission tip text stays up once the permission animation ends.
     * startPermissionHint recomputes it on each run and skips the hint when the value falls below
     * 5000 ms.
     */
    public long permissionHintDelay = 2000L;
    /**
     * Plays the looping background in the center icon. The drawable exists from construction, but
     * its composition loads asynchronously in updateCenterAnimation, so start() can run before
     * there is anything to play.
     */
    public final LottieDrawable mainLottie = new LottieDrawable();
    /**
     * Plays the animation on the history icon. It is loaded lazily when the scroll nears the
     * bottom, and tapping the icon opens the clean history screen.
     */
    public final LottieDrawable historyLottie = new LottieDrawable();
    /**
     * Nudges the user toward the permission icon. The composition repeats twice after its first
     * play; startPermissionHint starts it and reacts when it ends.
     */
    public final LottieDrawable permissionLottie = new LottieDrawable();
    /**
     * Missing permissions (required count minus granted count) from the last updateScore run. It
     * stays at -1 until the first run. showOptimizeSheet uses it both to pick its content and to
     * decide whether to show at all.
     */
    public int lastPermissionCount = -1;

    /**
     * Suggestion level behind the score. 33 and 35 give a score of 90, 34 and 36 give 95, and 37,
     * the default, gives 100. showOptimizeSheet reads the same value to choose its text.
     */
    public int scoreLevel = 37;
    /**
     * Target score last computed by updateScore. Each animateScore tick moves the shown number one
     * step toward this value.
     */
    public AtomicInteger displayedScore = new AtomicInteger(100);
    /**
     * Tracks which card, if any, carries the highlight animation, using the State constants. A
     * card can only be highlighted from NORMAL, so at most one of the accelerate and cooler cards
     * animates at a time.
     */
    public int badgeState = 0;
    public BottomSheetDialog optimizeSheet;
    public BottomSheetDialog autoStartSheet;

    public CustomNativeTemplateView nativeAdView;
    public SelfAdView selfAdView;
    public Dialog currentDialog;
    /**
     * Shared by the storage and usage-access dialogs. A button that already opened settings or
     * started the feature sets it true, so the dismiss listener does not start the feature a
     * second time.
     */
    public boolean openingSettings;

    public TextView percentText;
    public TextView percentSymbol;
    public TextView statusText;
    public TransableTextView actionButton;
    /**
     * Set by each status style method. The scroll listener paints the top bar with it, and the
     * extra header behind the pull area gets the same color.
     */
    public int highlightColor;
    public ImageView bookmarkIcon;
    /**
     * Index of the next bookmark icon. The rotation timer advances it and wraps it to 0 at the end
     * of the icon list.
     */
    public int bookmarkIndex = 0;
    public CircleProgressBar memoryProgress;
    public CircleProgressBar storageProgress;
    /**
     * True from the start of the initial score animation until the scan completes. onResume and
     * refresh skip updateScore while it is set, so the countdown alone drives the shown number.
     */
    public boolean scanInProgress;
    public TextView permissionHint;
    public ViewGroup permissionRow;
    public ViewGroup permissionEntry;
    /**
     * onStart increments it and onStop decrements it, never below 0. It is therefore 0 on each
     * start that follows a stop, which is when the away-time checks in onStart run.
     */
    public int startCount = 0;
    public ViewGroup floatEntry;
    public ViewGroup privateEntry;
    public ViewGroup browserGroup;
    public ViewGroup notiEntry;
    public TextView floatHint;
    public ViewGroup batteryModeEntry;
    public ViewGroup wifiEntry;
    /**
     * Filled in when the click Observable built in onViewCreated is subscribed. onClick pushes
     * views into it.
     */
    public ObservableEmitter<View> clickEmitter;

    public NestedScrollView scrollView;
    public TextView accelerateBadge;
    public TextView cleanBadge;
    public TextView savingBadge;
    public TextView coolingBadge;
    public TextView accelerateTag;
    public TextView coolerTag;
    public TextView sixthTitle;
    public ImageView sixthIcon;

    public TextView accelerateValue;
    public TextView accelerateUnit;
    public TextView cleanSizeText;
    public TextView savingCountText;
    public TextView coolerValue;
    public TextView coolerUnit;

    /**
     * Built on the first highlight and reused afterward. resetCardState cancels it.
     */
    public AnimationSet badgeAnimation;
    /**
     * Plays the text-color and tint animators together. Like badgeAnimation, it is created once
     * and shared by both highlightable cards.
     */
    public AnimatorSet badgeAnimatorSet;
    /**
     * Inflates the home layout without attaching it. All view lookups happen later in initViews.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Unregisters from the default EventBus, matching the registration in onViewCreated, so events
     * stop reaching views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Runs on the main thread. ON_CHECK_FINISHED ends the initial scan: updateScore(-1) recomputes
     * from the current garbage size and slows the main animation, and clearing scanInProgress
     * stops the animateScore loop at its next tick.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(CleanerEvent event) {
        byte what = event.getWhat();
            if (what == CleanerEvent.ON_CHECK_FINISHED) {
                updateScore(-1);
                percentText.setEnabled(true);
                scanInProgress = false;
            } else if (what == CleanerEvent.ON_GROUP_LOADED) {
            }
    }

    /**
     * Pauses the two looping Lottie drawables. onResume restarts them when they are not animating.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mainLottie.isAnimating()) {
            mainLottie.pauseAnimation();
        }
        if (historyLottie.isAnimating()) {
            historyLottie.pauseAnimation();
        }
    }

    /**
     * Refreshes everything time-dependent each time the screen comes back: rings, badges, score,
     * float hint, animations, ads, the pending auto clean, the permission hint, the auto-start
     * sheet and the rating prompt.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Read once and shared by the storage ring and the score, so both see the same figure
        // during this resume.
        long totalGarbageSize = VersionUpdater.totalSize();
        // The VIP check only runs while AppConstants.initialized is false. VIP users lose both the
        // VIP button and the native ad slot.
        if (!AppConstants.initialized) {
            if (MyApplication.getUserEntity().isVip()) {
                vipButton.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
            } else {
                vipButton.setVisibility(View.VISIBLE);
            }
        }

        // Also refreshes the memory, clean, battery and cooler badges through updateBadges.
        updateMemoryProgress();
        updateStorageProgress(totalGarbageSize - VersionUpdater.memoryGroup.getGroupSize());

        // During the initial scan animateScore owns the score text, so the score is recomputed
        // here only after the scan is done.
        if (!scanInProgress) {
            updateScore(totalGarbageSize);
            percentText.setEnabled(true);
        }

        // The float-window hint stays visible until the user opens the float setting entry, which
        // stores enter_float_setting as true. The visibility checks avoid redundant toggles.
        boolean enterFloatSetting = PrefsHelper.getBoolean2("enter_float_setting", false);
        if (!enterFloatSetting && floatHint.getVisibility() == View.GONE) {
            floatHint.setVisibility(View.VISIBLE);
        } else if (enterFloatSetting && floatHint.getVisibility() == View.VISIBLE) {
            floatHint.setVisibility(View.GONE);
        }

        // Restarts the animations paused in onPause. If a composition has not loaded yet, the load
        // listener starts it instead.
        if (!mainLottie.isAnimating()) {
            mainLottie.start();
        }
        if (!historyLottie.isAnimating()) {
            historyLottie.start();
        }

        // VIP users see no ads. For others, the in-house ads take the slot at night, and the
        // native ad serves the other hours.
        if (!MyApplication.getUserEntity().isVip()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The hour comes from the device's local calendar, 0 to 23. For example, 22 or 6
            // selects the in-house ads, while 7 through 20 falls to the native ad branch.
            List<AdPlatformEntity> platforms = AdManager.getSelfPlatforms();
            // Self ads are shown at night only
            if (!platforms.isEmpty() && (hour < 7 || hour >= 21)) {
                // The in-house ad view gets its platforms only while it is gone. Likewise the
                // native ad loads only while its view is gone, which keeps repeated resumes from
                // reloading either one.
                if (selfAdView.getVisibility() == View.GONE) {
                    selfAdView.setAdPlatforms(platforms);
                    nativeAdView.setVisibility(View.GONE);
                }
            } else if (nativeAdView.getVisibility() == View.GONE) {
                nativeAdView.loadAd(requireActivity());
                selfAdView.setVisibility(View.GONE);
            }
        }

        // Consumed once per return after a day away. Without notification-listener access it opens
        // the notification manager. Otherwise, when auto_clean_feature is on (default true), it
        // shows the auto-clean dialog the first time and cleans directly on later runs.
        if (autoCleanPending) {
            autoCleanPending = false;
            if (!PermissionUtils.isNotificationListenerEnabled(getContext())) {
                startActivityWithSign(null, NotificationManagerActivity.class, "self");
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_auto_notify_clean");
            } else if (PrefsHelper.getBoolean2("auto_clean_feature", true)) {
                boolean autoCleanDialogShown = PrefsHelper.getBoolean2("auto_clean_dialog_show", false);
                if (!autoCleanDialogShown) {
                    showAutoCleanDialog();
                } else {
                    requestCleanWithStorage(null);
                }
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_auto_clean_run");
            }
        }
        // Starts the permission tip animation only if a feature was used in the last 10 minutes;
        // see startPermissionHint.
        startPermissionHint();
        // The auto-start sheet is gated by remote config; 0 (the default) skips it entirely.
        if (0 != RemoteConfigManager.getInstance()
                .getInt("show_back_auto_start_dialog", 0)) {
            showAutoStartDialogIfNeeded();
        }

        // For target users, each resume bumps back_home_count asynchronously. The rating dialog
        // appears only when the stored count read here is exactly 5, which is the sixth counted
        // resume, so it is offered once.
        boolean targetUser = PrefsHelper.getBoolean2("is_target_user", false);
        if (targetUser) {
            int homeCount = PrefsHelper.getInt2("back_home_count", 0);
            PrefsHelper.putIntAsync("back_home_count", homeCount + 1);
            if (homeCount == 5) {
                DialogBuilder.createConfirmDialog(
                        requireActivity(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VersionUpdater.rateApp(requireActivity());
                            }
                        }
                ).show();
            }
        }
    }

    /**
     * Classifies how long the app was away, but only when startCount is 0. Example: stopped 2
     * minutes ago gives 120,000 ms, so longBackground is true and autoCleanPending stays false;
     * stopped 20 seconds ago sets quickReturn instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        autoCleanPending = false;
        longBackground = false;
        quickReturn = false;
        if (0 == startCount) {
            if (86400000L <= System.currentTimeMillis() - lastStopTime) {
                autoCleanPending = true;
            }
            if (30000L < System.currentTimeMillis() - lastStopTime) {
                longBackground = true;
            } else {
                quickReturn = true;
            }
        }
        // While the screen is in the foreground, the FULL_OF_JUNK reminder alarm is cancelled;
        // onStop decides whether to schedule it again.
        PushStrategyUpdate.cancelAlarm(getContext(), "FULL_OF_JUNK");
        startCount++;
    }

    /**
     * Records the stop time that onStart and the auto-clean check rely on. The FULL_OF_JUNK
     * reminder is scheduled when its interval is non-zero and last_off_full_of_junk_time is still
     * 0, and cancelled when the interval is 0.
     */
    @Override
    public void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
        if (0 != PushStrategyUpdate.fullOfJunkInterval) {
            if (0 == PrefsHelper.getLong2("last_off_full_of_junk_time", 0)) {
                PushStrategyUpdate.scheduleStrategy(PushStrategyUpdate.findStrategy("FULL_OF_JUNK"));
            }
        } else {
            PushStrategyUpdate.cancelAlarm(getContext(), "FULL_OF_JUNK");
        }
        // The guard keeps startCount from going negative if onStop ever runs without a matching
        // onStart.
        if (0 < startCount) {
            startCount--;
        }
    }

    /**
     * Registers for EventBus, builds the click stream and then binds the views. The click stream
     * has to exist before listeners are set, because onClick drops views while clickEmitter is
     * null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault()
                .register(this);
        // The fragment is passed both as lifecycle owner and as the result callback, so emitted
        // views end up in onResult.
        RxUtils.subscribeFragment(Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<View> emitter) {
                // Captures the emitter that onClick feeds. This fragment is also passed as the
                // result callback, so onResult receives the clicks.
                clickEmitter = emitter;
            }
        }), this, this);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Clicks reach onResult only through clickEmitter. While it is still null they are
        // dropped.
        Emitter<View> emitter = clickEmitter;
        if (emitter != null) {
            emitter.onNext(view);
        }
    }

    /**
     * Dispatches each click by view id. Some cases deliberately fall through: browser_path logs
     * and then opens the browser like shortcut_browse, shortcut_noti continues into the
     * notification manager, and shortcut_wifi continues into the Wi-Fi screen.
     */
    @Override
    public void onResult(View view) {
        switch (view.getId()) {
            case R.id.browser_path:
                AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", "browser");
            case R.id.shortcut_browse:
                openBrowser();
                break;
            // The badge-click event is logged only while the cooling badge is visible. Request
            // code 6 makes checkUsageAccessAndOpen open the CPU cooler, either right away or after
            // the usage-access dialog.
            case R.id.cooler_entry:
                if (coolingBadge.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_cooling_badge_click");
                }
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_cooling_open");
                checkUsageAccessAndOpen(6);
                break;
            // Passing "selmevio" leads startGarbageClean to the deep clean screen instead of the
            // garbage clean screen, once storage access is settled.
            case R.id.deep_clean_entry:
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_deep_clean_open");
                requestCleanWithStorage("selmevio");
                break;
            case R.id.clean_entry:
                if (cleanBadge.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_clean_badge_click");
                }
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_clean_open");
                requestCleanWithStorage(null);
                break;
            // Switches the tab in MainActivity, which must host this fragment, because the cast
            // fails otherwise.
            case R.id.shortcut_more:
                AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", "more");
                ((MainActivity) requireActivity()).toggleTab();
                break;
            case R.id.shortcut_noti:
                AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", "noti");
            case R.id.notification_manager_entry:
                openNotificationManager();
                break;
            case R.id.shortcut_wifi:
                AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", "wifi");
            case R.id.wifi_entry:
                openWifi();
                break;
            case R.id.language_button:
                startActivityWithSign(null, LanguageActivity.class, "self");
                AnalyticsLogger.getInstance()
                        .logSelectContent("language", "language button", "click");
                break;
            // The click time is written synchronously on a worker thread. refreshEntryVisibility
            // then posts the dot update back to the main thread.
            case R.id.permission_entry:
                startActivityWithSign(null, PermissionManageActivity.class, "self");
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrefsHelper.putLongSync("permission_clicked", System.currentTimeMillis());
                        refreshEntryVisibility();
                    }
                });
                break;
            case R.id.float_entry:
                startActivityWithSign(null, FloatWindowSettingActivity.class, "self");
                // Persists the flag that makes onResume hide the float-window hint from then on.
                PrefsHelper.putBooleanSync("enter_float_setting", true);
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("main_float_click");
                break;
            case R.id.private_space_entry_2:
                openPrivateSpace();
                break;
            case R.id.battery_mode_entry:
                startActivityWithSign(null, BatteryModeActivity.class, "self");
                break;
            // The action button's current text selects the action. need_grant_permission is set by
            // ensureStoragePermission, and clean_bar_optimize by the status styles. Any other
            // text, such as home_encr_sth from setWarningStyle(true), opens the explore screen.
            case R.id.tv_percent:
            case R.id.tv_percent_symbol:
            case R.id.action_btn:
                String action = actionButton.getText().toString();
                if (getString(R.string.need_grant_permission)
                        .equals(action)) {
                    requestCleanWithStorage(null);
                } else if (getString(R.string.clean_bar_optimize)
                        .equals(action)) {
                    showOptimizeSheet();
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_optimized");
                } else {
                    ExploreActivity.startExplore(requireActivity());
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_explored");
                }
                break;
            // An empty usage-stats list is taken as missing usage access. Request code 3 routes
            // through the access dialog and still ends on the accelerate screen.
            case R.id.memory_ring:
            case R.id.circle_progress_memory:
                if (AppUtils.getUsageStatsList(requireContext()).size() == 0) {
                    checkUsageAccessAndOpen(3);
                } else {
                    openAccelerate();
                }
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_home_used_mem_click");
                break;
            case R.id.accelerate_entry:
                if (accelerateBadge.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_speedup_badge_click");
                }
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_speedup_open");
                // Same usage-access test as the memory ring. The early break skips the direct
                // openAccelerate call.
                if (0 == AppUtils.getUsageStatsList(requireContext())
                        .size()) {
                    checkUsageAccessAndOpen(3);
                    break;
                }
                openAccelerate();
                break;
            case R.id.perm_icon:
                startActivityWithSign(null, PermissionManageActivity.class, "self");
                AnalyticsLogger.getInstance()
                        .logSelectContent("permission", "permission button", "click");
                break;
            // Launches the QR scanner through MainActivity's activity-result launcher, with the
            // small capture activity, orientation unlocked, beep on, an empty prompt and SCAN_TYPE
            // 2 as an extra.
            case R.id.btn_scan:
                ScanOptions options = new ScanOptions();
                options.addExtra("SCAN_TYPE", 2);
                options.setOrientationLocked(false);
                options.setBeepEnabled(true);
                options.setPrompt("");
                options.setCaptureActivity(SmallCaptureActivity.class);
                ((MainActivity) requireActivity()).scanLauncher.launch(options);
                break;
            case R.id.space_ring:
            case R.id.circle_progress_space:
                requestCleanWithStorage(null);
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_home_used_space_click");
                break;
            // Request code 2 maps to openSavingBattery in checkUsageAccessAndOpen and
            // onActivityResult.
            case R.id.battery_entry:
                if (savingBadge.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.getInstance()
                            .logSimpleEvent("cleaner123_home_saving_badge_click");
                }
                checkUsageAccessAndOpen(2);
                break;
            case R.id.vip_button:
                openVip();
                break;
            case R.id.virus_scan_entry:
                startActivityWithSign(null, VirusScanActivity.class, "self");
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_main_virus_scan_click");
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view, wires listeners, applies remote-config switches and starts the bookmark
     * rotation. As its last step it begins the score animation, but only when storage permission
     * is already granted.
     */
    public final void initViews() {
        topBar = requireView().findViewById(R.id.home_top_bar);
        statusBarContainer = requireView().findViewById(R.id.home_status_bar);
        StatusBarUtil.fitStatusBar(requireActivity(), 0, statusBarContainer);
        // The pull-to-refresh layout wraps the page. Its header is the bulb view, and its bottom
        // is an empty view, which is what lets a pull up fire onLoadMore.
        refreshLayout = requireView().findViewById(R.id.scroll_view);
        pullHeader = new Pullbulb(requireContext());
        refreshLayout.setHeaderView(pullHeader);
        refreshLayout.setHeaderHeight(160.0F);
        refreshLayout.setMaxHeadHeight(160.0F);
        refreshLayout.setBottomView(new RefreshEmptyView(requireActivity()));
        extraHeaderView = refreshLayout.getExtraHeaderView();
        ViewGroup.LayoutParams lp = extraHeaderView.getLayoutParams();
        // The extra header behind the pull area is sized to the bulb header's current height plus
        // 200 dp. The status style methods later paint it with highlightColor.
        lp.height = pullHeader.getHeight() + DeviceUtils.dpToPx(getContext(), 120 + 80);
        extraHeaderView.setLayoutParams(lp);
        // Pulling is a navigation gesture rather than a data refresh. Pulling down switches the
        // MainActivity tab and pulling up opens explore, and each finishes immediately so the
        // layout snaps back.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishRefreshing();
                ((MainActivity) requireActivity()).toggleTab();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
                ExploreActivity.startExplore(requireActivity());
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_main_pull_enter_explore");
            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float speed) {

            }
        });

        memoryProgress = requireView().findViewById(R.id.circle_progress_memory);
        memoryProgress.setOnClickListener(this);
        storageProgress = requireView().findViewById(R.id.circle_progress_space);
        storageProgress.setOnClickListener(this);
        scanButton = requireView().findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);

        // These are the red-dot views that refreshEntryVisibility toggles. All of them must be
        // bound before it runs.
        accelerateItem = requireView().findViewById(R.id.home_acc_tip_dot);
        garbageItem = requireView().findViewById(R.id.home_clean_tip_dot);
        batteryItem = requireView().findViewById(R.id.home_battery_tip_dot);
        coolerItem = requireView().findViewById(R.id.home_cooler_tip_dot);
        selmeVioItem = requireView().findViewById(R.id.home_deep_clean_tip_dot);
        sixthItem = requireView().findViewById(R.id.home_sixth_dot);
        wifiItem = requireView().findViewById(R.id.wifi_home_dot);
        privateItem = requireView().findViewById(R.id.home_prcy_dot);
        notiItem = requireView().findViewById(R.id.home_notuse_noti_tip_dot);
        browserItem = requireView().findViewById(R.id.home_browser_tip_dot);
        wifiShortcut = requireView().findViewById(R.id.shortcut_wifi);
        notiShortcut = requireView().findViewById(R.id.shortcut_noti);
        moreShortcut = requireView().findViewById(R.id.shortcut_more);
        wifiAltItem = requireView().findViewById(R.id.home_wifi_tip_dot);
        notiItemAlt = requireView().findViewById(R.id.home_noti_tip_dot);
        refreshEntryVisibility();
        extendModuleLine = requireView().findViewById(R.id.ly_extend_line);
        // The extra module line shows only when the remote value is exactly 1; any other value
        // hides it.
        int showLine = RemoteConfigManager.getInstance()
                .getInt("show_extend_module_line_three", 0);
        extendModuleLine.setVisibility(1 == showLine ? View.VISIBLE : View.GONE);
        wifiShortcut.setOnClickListener(this);
        notiShortcut.setOnClickListener(this);
        moreShortcut.setOnClickListener(this);

        languageButton = requireView().findViewById(R.id.language_button);
        languageButton.setImageResource(LocaleUtils.getLanguageIconRes(requireActivity()));
        languageButton.setOnClickListener(this);

        vipButton = requireView().findViewById(R.id.vip_button);
        vipButton.setOnClickListener(this);

        permissionIcon = requireView().findViewById(R.id.perm_icon);
        permissionText = requireView().findViewById(R.id.perm_text);
        // Read once and reused further down for permissionEntry. 0 hides the icon, the text and
        // the entry.
        final int showPermissionEnter = RemoteConfigManager.getInstance()
                .getInt("show_permission_enter", 0);
        if (0 != showPermissionEnter) {
            permissionIcon.setVisibility(View.VISIBLE);
        } else {
            permissionIcon.setVisibility(View.GONE);
            permissionText.setVisibility(View.GONE);
        }

        // The composition loads asynchronously and is applied when ready. The drawable goes on the
        // icon right away, and startPermissionHint starts it later.
        LottieTask<LottieComposition> loadPermission = LottieCompositionFactory.fromRawRes(requireContext(), R.raw.perm_remind);
        loadPermission.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                permissionLottie.setComposition(result);
                permissionLottie.setRepeatMode(LottieDrawable.RESTART);
                permissionLottie.setRepeatCount(2);
                permissionLottie.setSpeed(1F);
            }
        });
        permissionIcon.setImageDrawable(permissionLottie);
        permissionIcon.setOnClickListener(this);

        centerIcon = requireView().findViewById(R.id.center_image);

        percentText = requireView().findViewById(R.id.tv_percent);
        percentText.setOnClickListener(this);
        // Disabled until the score is ready, since disabled views do not deliver clicks. The scan
        // finish, onResume and animateScore re-enable it.
        percentText.setEnabled(false);

        percentSymbol = requireView().findViewById(R.id.tv_percent_symbol);
        percentSymbol.setOnClickListener(this);
        statusText = requireView().findViewById(R.id.status_text);
        actionButton = requireView().findViewById(R.id.action_btn);
        // Stays hidden until one of the status style methods shows it.
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        browserEntry = requireView().findViewById(R.id.browser_path);
        int browserHome = RemoteConfigManager.getInstance().getInt("show_browser_home", 0);
        // The browser entry appears only when show_browser_home is exactly 1. It then gets a
        // top-to-bottom gradient with 22 dp corners and a click listener; otherwise it stays gone
        // and unclickable.
        if (1 == browserHome) {
            browserEntry.setVisibility(View.VISIBLE);
            DrawableBuilder db = DrawableBuilder.create();
            db.setGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    Color.WHITE, Color.parseColor("#99eeeeee")
            });
            db.setCornerRadius(DeviceUtils.dpToPx(22));
            browserEntry.setBackground(db.build());
            browserEntry.setOnClickListener(this);
        } else {
            browserEntry.setVisibility(View.GONE);
        }
        bookmarkIcon = requireView().findViewById(R.id.fab_image);
        // Starts cycling the bookmark icons every 2 seconds for as long as the base class's
        // disposables are alive.
        startBookmarkRotation();
        progressBackground = requireView().findViewById(R.id.bar_background);
        scrollView = requireView().findViewById(R.id.scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // triggerY is 0 dp, so the fade starts with the first pixel of scroll. Example:
                // scrollY 50 gives alpha 0.5, and from 100 on the bar is opaque in highlightColor.
                int triggerY = DeviceUtils.dpToPx(requireContext(), 0);
                float alpha = 0;
                // Fade the top bar in over the first 100 px of scrolling
                if (scrollY > triggerY) {
                    topBar.setBackgroundColor(highlightColor);
                    alpha = (float) (scrollY - triggerY) / 100;
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    topBar.setAlpha(alpha);
                } else {
                    topBar.setAlpha(0);
                }
                // Once the scroll comes within 170 dp of the bottom, the history animation loads.
                // updateCenterAnimation(false) returns early once it is installed, so repeated
                // scroll events do no extra work.
                if (scrollY >= scrollView.getChildAt(0)
                        .getMeasuredHeight() - scrollView.getMeasuredHeight() - DeviceUtils.dpToPx(170)) {
                    updateCenterAnimation(false);
                }
            }
        });

        accelerateBadge = requireView().findViewById(R.id.tv_speed_badge);
        cleanBadge = requireView().findViewById(R.id.tv_clean_badge);
        savingBadge = requireView().findViewById(R.id.tv_saving_badge);
        coolingBadge = requireView().findViewById(R.id.tv_temp_badge);
        accelerateTag = requireView().findViewById(R.id.tv_acceleration);
        coolerTag = requireView().findViewById(R.id.tv_cool_down);

        accelerateValue = requireView().findViewById(R.id.tv_used_mem_percent);
        accelerateUnit = requireView().findViewById(R.id.tv_memory_used);
        cleanSizeText = requireView().findViewById(R.id.tv_clean_size);
        savingCountText = requireView().findViewById(R.id.tv_runing_apps);
        coolerValue = requireView().findViewById(R.id.tv_cpu_temp);
        coolerUnit = requireView().findViewById(R.id.tv_cool_down_suggest);

        // The cards start flat; animateCardHighlight raises them and resetCardState flattens them
        // again.
        accelerateCard = requireView().findViewById(R.id.accelerate_card);
        accelerateCard.setCardElevation(0);
        accelerateEntry = requireView().findViewById(R.id.accelerate_entry);
        accelerateEntry.setOnClickListener(this);
        cleanEntry = requireView().findViewById(R.id.clean_entry);
        cleanEntry.setOnClickListener(this);

        coolerCard = requireView().findViewById(R.id.cooler_card);
        coolerCard.setCardElevation(0);
        coolerEntry = requireView().findViewById(R.id.cooler_entry);
        coolerEntry.setOnClickListener(this);
        savingEntry = requireView().findViewById(R.id.battery_entry);
        savingEntry.setOnClickListener(this);
        // Setting the stop time to now before the first onStart makes that start count as a quick
        // return, so a fresh view never triggers the auto-clean path.
        lastStopTime = System.currentTimeMillis();
        virusEntry = requireView().findViewById(R.id.virus_scan_entry);
        virusEntry.setOnClickListener(this);
        selmeVioEntry = requireView().findViewById(R.id.deep_clean_entry);
        selmeVioEntry.setOnClickListener(this);

        sixthCard  = requireView().findViewById(R.id.home_sixth);
        sixthIcon = requireView().findViewById(R.id.home_sixth_icon);
        sixthTitle = requireView().findViewById(R.id.home_sixth_title);
        // The sixth card's content and action come from remote config, with "private" as the
        // default. Any value other than "wifi" or "noti" gets the private space version.
        final String sixthPlace = RemoteConfigManager.getInstance()
                .getString("home_sixth_place", "private");
        switch (sixthPlace) {
            case "wifi":
                sixthIcon.setImageResource(R.drawable.home_wifi_icon);
                sixthTitle.setText(R.string.home_sixth_wifi);
                // Each listener subclasses an owner type, so the helper runnable it passes to
                // ThreadUtils can reach this fragment through the listener.
                sixthCard.setOnClickListener(new SixthClickCallbackE() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", sixthPlace);
                        openWifi();
                        ThreadUtils.execute(new SixthClickRunnableE(this));
                    }
                });
                break;
            case "noti":
                sixthIcon.setImageResource(R.drawable.home_noti_icon);
                sixthTitle.setText(R.string.home_sixth_noti);
                sixthCard.setOnClickListener(new SixthClickCallbackF() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", sixthPlace);
                        openNotificationManager();
                        ThreadUtils.execute(new SixthClickRunnableF(this));
                    }
                });
                break;
            default:
                sixthIcon.setImageResource(R.drawable.home_prcy_icon);
                sixthTitle.setText(R.string.home_sixth_prcy);
                sixthCard.setOnClickListener(new SixthClickCallbackD() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsLogger.getInstance().logItemEvent("home_click_sixth_module", sixthPlace);
                        openPrivateSpace();
                        ThreadUtils.execute(new SixthClickRunnableD(this));
                    }
                });
                break;
        }
        nativeAdView = requireView().findViewById(R.id.fl_adplaceholder);
        selfAdView = requireView().findViewById(R.id.sv_ad);
        floatHint = requireView().findViewById(R.id.float_enter_hint);
        floatEntry = requireView().findViewById(R.id.float_entry);
        floatEntry.setOnClickListener(this);
        privateEntry = requireView().findViewById(R.id.private_space_entry_2);
        privateEntry.setOnClickListener(this);
        browserGroup = requireView().findViewById(R.id.shortcut_browse);
        browserGroup.setOnClickListener(this);
        notiEntry = requireView().findViewById(R.id.notification_manager_entry);
        notiEntry.setOnClickListener(this);
        batteryModeEntry = requireView().findViewById(R.id.battery_mode_entry);
        batteryModeEntry.setOnClickListener(this);
        wifiEntry = requireView().findViewById(R.id.wifi_entry);
        wifiEntry.setOnClickListener(this);
        permissionRow = requireView().findViewById(R.id.permission_row);
        permissionEntry = requireView().findViewById(R.id.permission_entry);
        // The entry only gets a click listener when it is visible, so a hidden entry never reaches
        // the permission_entry case.
        if (0 == showPermissionEnter) {
            permissionEntry.setVisibility(View.GONE);
        } else {
            permissionEntry.setVisibility(View.VISIBLE);
            permissionEntry.setOnClickListener(this);
        }

        permissionHint = requireView().findViewById(R.id.permission_hint);
        historyIcon = requireView().findViewById(R.id.history_icon);
        // Posting defers loading the main animation until the center icon has been laid out.
        centerIcon.post(new Runnable() {
            @Override
            public void run() {
                updateCenterAnimation(true);
            }
        });
        // The install age in days is rounded up, so 1.2 days shows as 2. The result fills the
        // locked-days text.
        long installTime = AppUtils.getFirstInstallTime();
        long currentTime = System.currentTimeMillis();
        double daysSinceInstall = (double) (currentTime - installTime) / (24 * 60 * 60 * 1000);
        int daysLocked = (int) Math.ceil(daysSinceInstall);
        TextView tvLockedDays = requireView().findViewById(R.id.tv_locked_days);
        String description = getString(R.string.home_locked_days, daysLocked);
        tvLockedDays.setText(description);

        // Without storage permission this shows the warning state and stops. With it, the scan
        // animation starts at progress 0 from a shown score of 100.
        final boolean on = ensureStoragePermission(true);
        if (!on) {
            return;
        }
        scanInProgress = true;
        percentText.setVisibility(View.VISIBLE);
        animateScore(0, 100);
    }

    public final void openVip() {
        ((MainActivity) requireActivity()).openVip();
    }

    /**
     * Opens the accelerate screen. The click time is then stored off the main thread and the dots
     * are refreshed, so today's red dot for the entry goes away. The other open methods follow the
     * same pattern with their own keys.
     */
    public final void openAccelerate() {
        startActivityWithSign(null, AccelerateActivity.class, "self");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("acc_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    public final void openSavingBattery() {
        startActivityWithSign(null, SavingBatteryActivity.class, "self");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("save_battery_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    public final void openBrowser() {
        startActivityWithSign(null, TracelessBrowserActivity.class, "self");
        AnalyticsLogger.getInstance()
                .logSimpleEvent("traceless_browser_entrance_click");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("browser_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    public final void openCpuCooler() {
        startActivityWithSign(null, CpuCoolerActivity.class, "self");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("cooler_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    public final void openPrivateSpace() {
        startActivityWithSign(null, UnlockActivity.class, "self");
        AnalyticsLogger.getInstance()
                .logSimpleEvent("cleaner123_main_pricy_space_click");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("private_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    /**
     * When the listener permission is granted but no notifications have been captured yet, the
     * settings screen opens. In every other case, including a missing permission, the main
     * notification manager opens.
     */
    public final void openNotificationManager() {
        if (CleanNotificationListenService.notiEntities.isEmpty()
                && PermissionUtils.isNotificationListenerEnabled(getContext())) {
            startActivityWithSign(null, NotificationManagerSettingsActivity.class, "self");
        } else {
            startActivityWithSign(null, NotificationManagerActivity.class, "self");
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("noti_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    public final void openWifi() {
        // The Wi-Fi home screen is started through its own launcher helper, and wifi_clicked is
        // then updated for both Wi-Fi dots.
        WifiHomeActivity.Launcher.launchWifiHome(requireActivity());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.putLongSync("wifi_clicked", System.currentTimeMillis());
                refreshEntryVisibility();
            }
        });
    }

    // Red dots on the entries stay until the entry was opened on the current day
    public final void refreshEntryVisibility() {
        // Posted to the main thread because the open methods call this from worker threads after
        // writing the click times.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The remote switch hides every dot at once. A dot shows only if its key was not
                // stamped today; the default 0 is never today, so each dot shows until its first
                // open. wifi_clicked and noti_clicked each drive two dots.
                boolean enabled = RemoteConfigManager.getInstance().isModuleRedDotEnabled();
                accelerateItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("acc_clicked", 0L)) ? View.VISIBLE : View.GONE);
                garbageItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("garbage_clicked", 0L)) ? View.VISIBLE : View.GONE);
                batteryItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("save_battery_clicked", 0L)) ? View.VISIBLE : View.GONE);
                coolerItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("cooler_clicked", 0L)) ? View.VISIBLE : View.GONE);
                selmeVioItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("deep_clean_clicked", 0L)) ? View.VISIBLE : View.GONE);
                sixthItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("sixth_clicked", 0L)) ? View.VISIBLE : View.GONE);
                wifiItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("wifi_clicked", 0L)) ? View.VISIBLE : View.GONE);
                wifiAltItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("wifi_clicked", 0L)) ? View.VISIBLE : View.GONE);
                privateItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("private_clicked", 0L)) ? View.VISIBLE : View.GONE);
                notiItem.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("noti_clicked", 0L)) ? View.VISIBLE : View.GONE);
                notiItemAlt.setVisibility(enabled && !DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("noti_clicked", 0L)) ? View.VISIBLE : View.GONE);
                // Written in inverted form, but with the same outcome as the others: visible only
                // when the switch is on and the browser was not opened today.
                browserItem.setVisibility(!enabled || DateUtils.isSameDay(System.currentTimeMillis(),
                        PrefsHelper.getLong2("browser_clicked", 0L)) ? View.GONE : View.VISIBLE);
            }
        });
    }

    public final void updateMemoryProgress() {
        // Used memory as a whole percent, truncated. Example: 1.5 GB free of 4 GB gives 37.5,
        // which truncates to 37, so the ring shows 63. The float cast avoids integer division.
        final int percent = 100 - (int) ((float) DeviceUtils.getAvailableMemory() / DeviceUtils.getTotalMemory() * 100);
        memoryProgress.setProgress(percent);
        updateBadges(percent);
    }

    /**
     * Refreshes the four feature cards. Each one shows either its plain value or a badge,
     * depending on a threshold and on how long ago the feature was last used.
     */
    public final void updateBadges(int memoryUsage) {
        long currentTime = System.currentTimeMillis();
        long scanTime = PrefsHelper.getLong2("garbage_clean_last_used", 0);
        long speedupTime = PrefsHelper.getLong2("accelerate_last_used", 0);
        long batteryTime = PrefsHelper.getLong2("battery_save_last_used", 0);
        long cpuCoolerTime = PrefsHelper.getLong2("cpu_cooler_last_used", 0);
        accelerateValue.setText(getString(R.string.accelerate_used_ratio, memoryUsage + "%"));
        int memoryBadgeTrigger = 60;
        long speedupPromptInterval = 10 * 60 * 1000L;
        // Example: 63% used and the last accelerate 15 minutes ago exceeds both 60% and the
        // 10-minute interval, so the badge replaces the value. The highlight starts only when no
        // card is highlighted yet.
        if (memoryUsage > memoryBadgeTrigger &&
                speedupPromptInterval < currentTime - speedupTime) {
            accelerateValue.setVisibility(View.GONE);
            accelerateBadge.setText(getString(R.string.accelerate_used_ratio, memoryUsage + "%"));
            accelerateBadge.setVisibility(View.VISIBLE);
            AnalyticsLogger.getInstance()
                    .logSimpleEvent("cleaner123_home_speedup_badge_show");
            if (State.NORMAL == badgeState) {
                badgeState = State.SPEEDUP_BADGE;
                animateCardHighlight(accelerateCard);
            }
        } else {
            accelerateValue.setVisibility(View.VISIBLE);
            accelerateBadge.setVisibility(View.GONE);
            if (State.SPEEDUP_BADGE == badgeState) {
                badgeState = State.NORMAL;
                resetCardState(accelerateCard);
            }
        }

        // Both views start hidden, so within 5 minutes of the last clean neither shows. Example:
        // 50 MiB of junk 7 minutes after a clean passes the 20 MiB check but not the 10-minute
        // one, so only the size text appears because it exceeds 100 KiB.
        cleanSizeText.setVisibility(View.GONE);
        cleanBadge.setVisibility(View.GONE);
        long sinceScan = currentTime - scanTime;
        if (5 * 60 * 1000L < sinceScan) {
            long totalSize = VersionUpdater.totalSize();
            String cleanSize = FileSizeUtils.formatFileSize(totalSize);
            cleanSizeText.setText(getString(R.string.locker_clean_desc, cleanSize));
            long cleanRemindTriggerBytes = 20 * 1024 * 1024;
            int cleanBadgeMinKb = 100;
            if (cleanRemindTriggerBytes < totalSize &&
                    10 * 60 * 1000L < sinceScan) {
                cleanSizeText.setVisibility(View.GONE);
                cleanBadge.setText(getString(R.string.clean_badge, cleanSize));
                cleanBadge.setVisibility(View.VISIBLE);
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_home_clean_badge_show");
            } else if (cleanBadgeMinKb * 1024 < totalSize) {
                cleanSizeText.setVisibility(View.VISIBLE);
                cleanBadge.setVisibility(View.GONE);
            }
        }
        // Counts other apps with more than one second of foreground time in the usage stats. More
        // than 10 such apps, plus 10 minutes since the last battery saving, swaps the
        // battery-level text for the badge.
        int taskCount = 0;
        List<UsageStats> usageStats = AppUtils.getUsageStatsList(requireContext());
        for (UsageStats stats : usageStats) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    !stats.getPackageName()
                            .equals(MyApplication.getApplicationInstance().getPackageName()) &&
                    1000 < stats.getTotalTimeInForeground()) {
                taskCount++;
            }
        }
        savingCountText.setText(getString(R.string.task) + " " + BatteryStateUtil.level + "%");
        long tenMinutes = 10 * 60 * 1000L;
        if (10 < taskCount && tenMinutes < currentTime - batteryTime) {
            savingCountText.setVisibility(View.GONE);
            savingBadge.setText(getString(R.string.score_less_than_automatic));
            savingBadge.setVisibility(View.VISIBLE);
            AnalyticsLogger.getInstance()
                    .logSimpleEvent("cleaner123_home_saving_badge_show");
        } else {
            savingCountText.setVisibility(View.VISIBLE);
            savingBadge.setVisibility(View.GONE);
        }

        // getTemperature(false) is the value compared against 36; getTemperature(true) is the one
        // formatted with its unit for display.
        float currentTemp = BatteryStateUtil.getTemperature(false);
        String tempStr = BatteryStateUtil.decimalFormat.format(BatteryStateUtil.getTemperature(true)) + BatteryStateUtil.getTempUnit();
        coolerValue.setText(tempStr);
        float tempBadgeTrigger = 36;
        if (currentTemp > tempBadgeTrigger && tenMinutes < currentTime - cpuCoolerTime) {
            coolingBadge.setText(tempStr);
            coolingBadge.setVisibility(View.VISIBLE);
            AnalyticsLogger.getInstance()
                    .logSimpleEvent("cleaner123_home_cooling_badge_show");
            // If the speed-up badge already holds badgeState, the cooler card shows its badge text
            // without the highlight animation. Each badge state is cleared only by its own card.
            if (State.NORMAL == badgeState) {
                badgeState = State.TEMP_BADGE;
                animateCardHighlight(coolerCard);
            }
        } else {
            coolingBadge.setVisibility(View.GONE);
            if (State.TEMP_BADGE == badgeState) {
                badgeState = State.NORMAL;
                resetCardState(coolerCard);
            }
        }
    }

    /**
     * Shows the permission tip only shortly after the user used clean, accelerate, battery saving
     * or the cooler, that is, at least one of them within the last 10 minutes.
     */
    public final void startPermissionHint() {
        long scanTime = PrefsHelper.getLong2("garbage_clean_last_used", 0);
        long speedupTime = PrefsHelper.getLong2("accelerate_last_used", 0);
        long batteryTime = PrefsHelper.getLong2("battery_save_last_used", 0);
        long warmingTime = PrefsHelper.getLong2("cpu_cooler_last_used", 0);
        long latestActionTime = Math.max(Math.max(Math.max(scanTime, speedupTime), batteryTime), warmingTime);
        if (0 == latestActionTime) {
            return;
        }
        long now = System.currentTimeMillis();
        long sinceLastAction = now - latestActionTime;
        long recentActionCutoff = 10 * 60 * 1000;
        if (recentActionCutoff < sinceLastAction) {
            return;
        }
        // The returned time of the previous hint decides the delay. More than 10 minutes ago gives
        // a 5-minute delay, between 5 and 10 minutes skips the hint, and under 5 minutes gives the
        // remainder; for example, 2 minutes ago gives 3 minutes.
        long lastHintTime = VersionUpdater.throttlePermissionShake(now);
        long sinceLastHint = now - lastHintTime;
        long hintInterval = 5 * 60 * 1000;
        if (recentActionCutoff < sinceLastHint) {
            permissionHintDelay = hintInterval;
        } else if (hintInterval <= sinceLastHint) {
            return;
        } else {
            permissionHintDelay = hintInterval - sinceLastHint;
        }
        // A remaining delay under 5 seconds is too short to be worth showing, so the hint is
        // skipped.
        if (permissionHintDelay < 5000) {
            return;
        }
        // Old listeners are cleared before adding a new one, so repeated resumes do not stack
        // callbacks on the same drawable.
        permissionLottie.start();
        permissionLottie.removeAllAnimatorListeners();
        permissionLottie.addAnimatorListener(new TipsCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // destroyed comes from the base class. After the animation ends, the text appears
                // only while permissions are missing and the remote flag is on. The runnable
                // posted with permissionHintDelay and the click listener both receive this
                // callback as their owner.
                if (destroyed || getActivity() == null) {
                } else {
                    int needCount = PrefsHelper.getInt2("need_permission_count", 4);
                    int permissionCount = PermissionUtils.countGrantedPermissions(requireActivity());
                    if (needCount - permissionCount > 0) {
                        int permissionCountShouldShow = RemoteConfigManager.getInstance()
                                .getInt("show_permission_enter", 0);
                        if (0 != permissionCountShouldShow) {
                            permissionText.setVisibility(View.VISIBLE);
                            permissionText.postDelayed(new HideViewRunnable(this), permissionHintDelay);
                            permissionText.setOnClickListener(new HideViewClickListener(this));
                        }
                    } else {
                        permissionText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public final void startGarbageClean(@Nullable String scan) {
        // "selmevio" is matched ignoring case and opens deep clean. Any other value, including
        // null, opens the garbage clean screen.
        if ("selmevio".equalsIgnoreCase(scan)) {
            // Deep clean is started without the event_sign extra that the garbage clean intent
            // carries.
            startActivity2(null, SelmeVioActivity.class);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    PrefsHelper.putLongSync("deep_clean_clicked", System.currentTimeMillis());
                    refreshEntryVisibility();
                }
            });
        } else {
            // A non-empty scan value, such as "scanned" from the optimize sheet, travels as the
            // "scan" extra. Any exception during the launch also skips the click-time update.
            try {
                Intent intent = new Intent(requireContext(), GarbageCleanActivity.class);
                if (!TextUtils.isEmpty(scan)) {
                    intent.putExtra("scan", scan);
                }
                intent.putExtra("event_sign", "self");
                startActivitySafely(this, intent);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrefsHelper.putLongSync("garbage_clicked", System.currentTimeMillis());
                        refreshEntryVisibility();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    // -2 only recomputes the score, -1 also slows the main animation down
    public final void updateScore(final long totalGarbageSize) {
        // Without storage permission this only shows the warning state, with no animation, and
        // leaves the score untouched.
        boolean on = ensureStoragePermission(false);
        if (!on) {
            return;
        }
        percentText.setVisibility(View.VISIBLE);
        percentSymbol.setVisibility(View.GONE);
        computeScoreLevel(totalGarbageSize);
        // Example: level 34 gives 95. With 4 permissions required and 2 granted, 20 comes off,
        // leaving 75, which falls in the range of 80 or below and selects setGoodStatus.
        int score = 100;
        switch (scoreLevel) {
            case 33:
            case 35:
                score = 90;
                break;
            case 34:
            case 36:
                score = 95;
                break;
        }
        // need_permission_count defaults to 4. The difference is kept in lastPermissionCount for
        // the optimize sheet.
        int needCount = PrefsHelper.getInt2("need_permission_count", 4);
        int permissionCount = PermissionUtils.countGrantedPermissions(requireActivity());
        lastPermissionCount = needCount - permissionCount;
        if (lastPermissionCount > 0) {
            score -= lastPermissionCount * 10;
            permissionRow.setVisibility(View.VISIBLE);
            // The permission row shows whenever permissions are missing. The hint and the
            // MainActivity tab badge appear only if the permission manager was not entered today.
            long permissionEntered = PrefsHelper.getLong2("perm_manager_enter_time", 0);
            if (!TimeFormatUtils.isToday(permissionEntered)) {
                permissionHint.setVisibility(View.VISIBLE);
                ((MainActivity) requireActivity()).setTabBadgeVisible(true);
            } else {
                permissionHint.setVisibility(View.GONE);
                ((MainActivity) requireActivity()).setTabBadgeVisible(false);
            }
        } else {
            permissionRow.setVisibility(View.GONE);
            permissionHint.setVisibility(View.GONE);
            ((MainActivity) requireActivity()).setTabBadgeVisible(false);
        }
        displayedScore.set(score);
        // With -2 the computed score is stored but the text and style are left alone, so
        // animateScore keeps control of the shown number.
        if (-2 == totalGarbageSize) {
            return;
        }
        if (-1 == totalGarbageSize) {
            fadeOutSpeed();
        }
        // Thresholds: 80 or below uses setGoodStatus, 81 to 90 setStatusStyle(false), 91 to 99
        // setWarningStyle(false), and exactly 100 setWarningStyle(true).
        percentText.setText(score + "");
        if (score <= 80) {
            setGoodStatus();
        } else if (score <= 90) {
            setStatusStyle(false);
        } else if (score < 100) {
            setWarningStyle(false);
        } else {
            setWarningStyle(true);
        }
    }

    // Counts the shown score down to the computed one, one step every 60 ms
    public final void animateScore(final int progress, final int score) {
        // Each tick first refreshes displayedScore through updateScore(-2). During the first four
        // ticks (progress 0 to 3) the neutral style is applied with the action button hidden.
        if (scanInProgress && getContext() != null) {
            updateScore(-2L);
            if (progress <= 3) {
                setStatusStyle(true);
            }
            // The loop holds at progress 99 and keeps re-posting every 60 ms while
            // VersionUpdater.scanning is true. It ends only when scanning stops or scanInProgress
            // is cleared, as ON_CHECK_FINISHED does.
            if (progress >= 99 && !VersionUpdater.scanning) {
                updateScore(-1L);
                percentText.setEnabled(true);
                scanInProgress = false;
                return;
            }
            // The recursion runs through a 60 ms post rather than a loop. progress climbs to 99,
            // about 6 seconds in total, and then holds there as the existing comment describes.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && getContext() != null) {
                        // Moves down one step while above the target, and otherwise snaps straight
                        // to it. Example: from 100 toward 75 takes 25 ticks, about 1.5 seconds; a
                        // target above the shown value jumps up at once.
                        int shown = score;
                        if (shown > displayedScore.get()) {
                            shown--;
                        } else {
                            shown = displayedScore.get();
                        }
                        percentText.setText("" + shown);
                        if (progress < 99) {
                            animateScore(progress + 1, shown);
                        } else {
                            animateScore(progress, shown);
                        }
                    }
                }
            }, 60L);
        }
    }

    public final void fadeOutSpeed() {
        // Runs only while the speed is exactly 1.0. After a fade the speed stays below 1, so the
        // fade does not repeat until the composition reloads at speed 1.
        if (1.0F != mainLottie.getSpeed()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Float> emitter) {
                // Emits 0.9 down to 0.2 (i from 1 to 8) every 200 ms on a computation thread, and
                // the values are applied on the main thread. An interrupted sleep simply moves on
                // to the next step.
                for (int i = 1; i < 9; i++) {
                    if (destroyed) {
                        return;
                    }
                    emitter.onNext(1F - 0.1F * i);
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
            }
        }).compose(RxUtils.singleComputeToMain())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Float speed) {
                        // Alpha follows the speed but is floored at 96. Example: 0.5 gives 127,
                        // while 0.2 gives 51, which is raised to 96 so the animation stays faintly
                        // visible.
                        int alpha = (int) (255 * speed);
                        int minAlpha = 96;
                        if (alpha < minAlpha) {
                            alpha = minAlpha;
                        }
                        mainLottie.setAlpha(alpha);
                        mainLottie.setSpeed(speed);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void startBookmarkRotation() {
        // A remote flag equal to 1 puts one more icon at the front of the list, giving four icons
        // instead of three.
        final int pornhubBookmark = RemoteConfigManager.getInstance()
                .getInt("pornhub_bookmark", 0);
        final List<Integer> icons = new ArrayList<>();
        if (1 == pornhubBookmark) {
            icons.add(R.drawable.bookmark_icon_pornhub);
        }
        icons.add(R.drawable.bookmark_icon_color);
        icons.add(R.drawable.bookmark_icon_new);
        icons.add(R.drawable.bookmark_icon_pink);

        // The first change happens 2 seconds in. The subscription goes into the base class's
        // disposables, and errors are ignored.
        disposables.add(Observable.interval(2000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        bookmarkIcon.setImageResource(icons.get(bookmarkIndex++));
                        if (bookmarkIndex >= icons.size()) {
                            bookmarkIndex = 0;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The three status methods set the status line, the action button and the ring background.
     * Each also stores highlightColor for the top bar and paints the extra header with it.
     */
    public final void setGoodStatus() {
        actionButton.setText(getString(R.string.clean_bar_optimize));
        statusText.setText(getString(R.string.phone_safe_status_good));
        actionButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.home_optimize_green_text));
        actionButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.safe_circle_green));
        actionButton.setVisibility(View.VISIBLE);
        progressBackground.setBackgroundResource(R.drawable.safe_browser_bg);
        highlightColor = ContextCompat.getColor(requireContext(), R.color.text_allready);
        extraHeaderView.setBackgroundColor(highlightColor);
    }

    /**
     * With privacy true the button text is not one of the texts onResult matches, so a tap opens
     * the explore screen.
     */
    public final void setWarningStyle(boolean privacy) {
        if (privacy) {
            statusText.setText(getString(R.string.emergency_encryption));
            actionButton.setText(getString(R.string.home_encr_sth));
        } else {
            statusText.setText(getString(R.string.clean_status_warning));
            actionButton.setText(getString(R.string.clean_bar_optimize));
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.flash_color));
        actionButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.warning_circle_trans));
        progressBackground.setBackgroundResource(R.drawable.warning_browser_bg);
        highlightColor = ContextCompat.getColor(requireContext(), R.color.red);
        extraHeaderView.setBackgroundColor(highlightColor);
    }

    /**
     * With privacy true the action button is hidden; animateScore uses this for the first ticks of
     * the scan.
     */
    public final void setStatusStyle(boolean privacy) {
        progressBackground.setBackgroundResource(R.drawable.home_browser_bg);
        actionButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.action_btn_bg));
        actionButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.status_trans_bg));
        actionButton.setVisibility(privacy ? View.GONE: View.VISIBLE);
        if (privacy) {
            statusText.setText(getString(R.string.exposed_private_info));
        } else {
            statusText.setText(getString(R.string.clean_status_attention));
            actionButton.setText(getString(R.string.clean_bar_optimize));
        }
        highlightColor = ContextCompat.getColor(requireContext(), R.color.gray);
        extraHeaderView.setBackgroundColor(highlightColor);
    }

    /**
     * Any dialog already held in currentDialog is dismissed first. The flag is saved before
     * showing, so onResume shows this dialog only once and cleans directly afterward.
     */
    public final void showAutoCleanDialog() {
        DialogBuilder.dismissSafely(currentDialog);
        currentDialog = DialogBuilder.createAutoCleanDialog(requireActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder.dismissSafely(currentDialog);
                requestCleanWithStorage(null);
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_auto_clean_dialog_open_click");
            }
        });
        PrefsHelper.putBooleanAsync("auto_clean_dialog_show", true);
        currentDialog.show();
        AnalyticsLogger.getInstance()
                .logSimpleEvent("cleaner123_auto_clean_dialog_show");
    }

    /**
     * Proceeds only when MainActivity reports hasAutoStartPermission and
     * is_had_autostart_permission is still false. The sheet is limited to once a day through
     * last_show_time and also needs autoStartDialogAllowed.
     */
    public final void showAutoStartDialogIfNeeded() {
        boolean shown = ((MainActivity) requireActivity()).hasAutoStartPermission();
        if (!shown || PrefsHelper.getBoolean2("is_had_autostart_permission", false)) {
        } else {
            long lastShowTime = PrefsHelper.getLong2("last_show_time", 0);
            if (TimeFormatUtils.isToday(lastShowTime)) {
                autoStartDialogAllowed = false;
                return;
            }
            if (!autoStartDialogAllowed) {
                return;
            }
            autoStartSheet = DialogBuilder.createBottomSheetWithOptions(
                    requireActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity)requireActivity()).showAutoStartDialog(false);
                            ((MainActivity) requireActivity()).notifyAutoStartGranted();
                            DialogBuilder.dismissSafely(autoStartSheet);
                            AnalyticsLogger.getInstance()
                                    .logSimpleEvent("home_bottom_autostart_dialog_click");
                        }
                    },
                    null
            );
            if (!autoStartSheet.isShowing()) {
                autoStartSheet.getWindow()
                        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(500));
                autoStartSheet.getWindow()
                        .setGravity(Gravity.BOTTOM);
                autoStartSheet.show();
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("home_bottom_autostart_dialog_show");
            }
            // The show time is stored on every pass that gets this far, so the next resume today
            // returns early and clears autoStartDialogAllowed.
            PrefsHelper.putLongAsync("last_show_time", System.currentTimeMillis());
        }
    }

    /**
     * Fills the optimize sheet according to scoreLevel. 33 shows the junk title with the size, 34
     * the junk title only, 35 a cooling warning with the temperature, and 36 a cool-down
     * suggestion.
     */
    public final void showOptimizeSheet() {
        int permissionCount = lastPermissionCount;
        String title = null;
        String subtitle = null;
        String suggestion = null;
        String osInfo = null;
        switch (scoreLevel) {
            case 33:
                title = getString(R.string.optimize_junk_title);
                subtitle = FileSizeUtils.formatFileSize(VersionUpdater.totalSize());
                break;
            case 34:
                title = getString(R.string.optimize_junk_title);
                break;
            case 35:
                suggestion = getString(R.string.cooling_phone_in_warning_state);
                osInfo = BatteryStateUtil.getTemperature(false) + BatteryStateUtil.getTempUnit();
                break;
            case 36:
                suggestion = getString(R.string.cool_down_leader);
                break;
            case 37:
                // Level 37 with no missing permissions has nothing to suggest, so no sheet is
                // built. With missing permissions it falls into default and shows only the
                // permission count.
                if (permissionCount <= 0) {
                    return;
                }
            default:
                break;
        }

        // The three callbacks clean with the "scanned" extra, open the cooler or open the
        // permission manager. Each one dismisses the sheet afterward.
        optimizeSheet = DialogBuilder.createBottomSheetOptions(
                requireActivity(),
                title,
                suggestion,
                subtitle,
                osInfo,
                permissionCount,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCleanWithStorage("scanned");
                        DialogBuilder.dismissSafely(optimizeSheet);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCpuCooler();
                        DialogBuilder.dismissSafely(optimizeSheet);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityWithSign(null, PermissionManageActivity.class, "self");
                        DialogBuilder.dismissSafely(optimizeSheet);
                    }
                },
                null
        );
        // Shown first and then sized to full width, 500 dp tall and anchored at the bottom.
        if (!optimizeSheet.isShowing()) {
            optimizeSheet.show();
            optimizeSheet.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(500));
            optimizeSheet.getWindow()
                    .setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * true installs the main animation in the center icon; false installs the history animation
     * and makes the history icon open the clean history. Nothing happens once the view is
     * destroyed or detached.
     */
    public final void updateCenterAnimation(boolean animate) {
        if (destroyed || getContext() == null) {
        } else if (animate) {
            Drawable drawable = centerIcon.getDrawable();
            // Returns early if the drawable is already installed, so each composition loads once
            // per view.
            if (drawable == mainLottie) {
                return;
            }
            // The image folder and font delegate must be set before the composition arrives,
            // because its images and text are resolved from them.
            mainLottie.setImagesAssetsFolder("imgs");
            mainLottie.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
            LottieTask<LottieComposition> loadMain = LottieCompositionFactory.fromRawRes(requireContext(), R.raw.home_main_bg);
            loadMain.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    mainLottie.setComposition(result);
                    mainLottie.setRepeatMode(LottieDrawable.RESTART);
                    mainLottie.setRepeatCount(LottieDrawable.INFINITE);
                    mainLottie.setSpeed(1f);
                    mainLottie.start();
                }
            });

            centerIcon.setImageDrawable(mainLottie);
        } else {
            Drawable drawable = historyIcon.getDrawable();
            if (drawable == historyLottie) {
                return;
            }
            historyLottie.setImagesAssetsFolder("home_bt_imgs");
            historyLottie.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
            LottieTask<LottieComposition> loadHistory = LottieCompositionFactory.fromRawRes(requireContext(), R.raw.home_bt_bg);
            loadHistory.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    historyLottie.setComposition(result);
                    historyLottie.setRepeatMode(LottieDrawable.RESTART);
                    historyLottie.setRepeatCount(LottieDrawable.INFINITE);
                    historyLottie.setSpeed(1f);
                    historyLottie.start();
                }
            });
            historyIcon.setImageDrawable(historyLottie);
            // The click listener is attached here, together with the animation, so the history
            // icon stays inert until the scroll has come near the bottom.
            historyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity2(null, CleanHistoryActivity.class);
                }
            });
        }
    }

    /**
     * Undoes animateCardHighlight: cancels the shared animations, removes elevation and tint,
     * restores the background and text colors, and hides the tag. Exceptions are logged with
     * Timber.
     */
    public final void resetCardState(CardView cardView) {
        try {
            if (badgeAnimation != null) {
                badgeAnimation.cancel();
                badgeAnimation.reset();
            }
            if (badgeAnimatorSet != null) {
                badgeAnimatorSet.cancel();
            }
            cardView.clearAnimation();
            cardView.setCardElevation(0);
            cardView.setBackgroundResource(R.drawable.rounded_edge_trans);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardView.setBackgroundTintList(null);
            }
            if (cardView == accelerateCard) {
                accelerateValue.setTextColor(getResources().getColor(R.color.color_home_btn_mini_text));
                accelerateBadge.setTextColor(getResources().getColor(R.color.clean_loss_text_color));
                accelerateUnit.setTextColor(getResources().getColor(R.color.text_hint_small));
                accelerateTag.setVisibility(View.GONE);
            } else if (cardView == coolerCard) {
                coolerValue.setTextColor(getResources().getColor(R.color.color_home_btn_mini_text));
                coolingBadge.setTextColor(getResources().getColor(R.color.clean_loss_text_color));
                coolerUnit.setTextColor(getResources().getColor(R.color.text_hint_small));
                coolerTag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    public ValueAnimator tintAnimator;
    public ValueAnimator textColorAnimator;

    /**
     * Draws attention to one card. After a 1 s offset the card slides 8 dp right and 8 dp up over
     * 500 ms and stays there; at the end its background turns white and its tag appears.
     */
    public final void animateCardHighlight(View view) {
        AnimationSet flashAnimation;
        AnimatorSet animatorSet;
        try {
            // The animation objects are built once and shared. Each call cancels and resets them
            // and rebinds the listeners, because the listeners capture the view being highlighted.
            if (badgeAnimation == null) {
                badgeAnimation = new AnimationSet(true);
                TranslateAnimation translateUp = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, DeviceUtils.dpToPx(8),
                        TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, -DeviceUtils.dpToPx(8));
                badgeAnimation.addAnimation(translateUp);
                badgeAnimation.setInterpolator(new LinearInterpolator());
                badgeAnimation.setDuration(500);
                badgeAnimation.setFillAfter(true);
                badgeAnimation.setFillBefore(false);
                badgeAnimation.setRepeatMode(Animation.RESTART);
                badgeAnimation.setRepeatCount(0);
                badgeAnimation.setStartOffset(1000);
                badgeAnimatorSet = new AnimatorSet();
                textColorAnimator = ValueAnimator.ofInt(Color.rgb(101, 102, 117),
                        Color.rgb(255, 255, 255));
                textColorAnimator.setEvaluator(new ArgbEvaluator());
                tintAnimator = ValueAnimator.ofInt(Color.rgb(255, 255, 255),
                        Color.rgb(240, 124, 124));
                tintAnimator.setEvaluator(new ArgbEvaluator());
            }
            flashAnimation = badgeAnimation;
            animatorSet = badgeAnimatorSet;
            flashAnimation.cancel();
            animatorSet.cancel();
            flashAnimation.reset();
            flashAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setBackgroundResource(R.drawable.rounded_edge_trans);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setBackgroundResource(R.drawable.ic_r8_white);
                    if (view == accelerateCard) {
                        accelerateTag.setVisibility(View.VISIBLE);
                    } else if (view == coolerCard) {
                        coolerTag.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The elevation rises to 10 dp at once, before the delayed slide begins.
            if (view instanceof CardView) {
                ((CardView) view).setCardElevation(DeviceUtils.dpToPx(10));
            }
            view.startAnimation(flashAnimation);
            textColorAnimator.removeAllUpdateListeners();
            textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (view == accelerateCard) {
                        accelerateValue.setTextColor(ColorStateList.valueOf(value));
                        accelerateBadge.setTextColor(ColorStateList.valueOf(value));
                        accelerateUnit.setTextColor(ColorStateList.valueOf(value));
                    } else if (view == coolerCard) {
                        coolerValue.setTextColor(ColorStateList.valueOf(value));
                        coolingBadge.setTextColor(ColorStateList.valueOf(value));
                        coolerUnit.setTextColor(ColorStateList.valueOf(value));
                    }
                }
            });
            tintAnimator.removeAllUpdateListeners();
            tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.setBackgroundTintList(ColorStateList.valueOf(value));
                    }
                }
            });
            // In parallel with the slide, after 1 s and over 400 ms, the card's texts fade from
            // grey to white while its background tint goes from white to red.
            animatorSet.playTogether(textColorAnimator, tintAnimator);
            animatorSet.setStartDelay(1000);
            animatorSet.setDuration(400);
            animatorSet.start();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * The permission callback's onResult path shows the go-to-settings dialog. Granting logs an
     * event and continues to the all-files check; denial does nothing.
     */
    public void requestCleanWithStorage(@Nullable final String scan) {
        PermissionUtils.requestStoragePermission((MainActivity) requireActivity(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult() {
                showStoragePermissionDialog();
            }

            @Override
            public void onGranted() {
                AnalyticsLogger.getInstance()
                        .logSimpleEvent("cleaner123_permission_storage_grant");
                startCleanWithStorageCheck(scan);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    public final void startCleanWithStorageCheck(final @Nullable String scan) {
        // On Android 11 and above without all-files access, a dialog offers the settings screen.
        // Closing it any other way still starts the clean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
            // The first button only dismisses, so the dismiss listener starts the clean. The
            // settings button launches request code 4, and onActivityResult cleans on return. The
            // last button starts the clean itself after setting the flag, so the listener does not
            // start it twice.
            currentDialog = DialogBuilder.createButtonDialog(
                    requireActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (currentDialog.isShowing()) {
                                currentDialog.dismiss();
                            }
                        }
                    },
                    null,
                    null,
                    null,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openingSettings = true;
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                                startActivityForResultSafely(HomeFragment.this, intent, 4);
                            } catch (Throwable e1) {
                                // If the settings screen cannot be started, clearing the flag lets
                                // the dismissal below start the clean instead.
                                openingSettings = false;
                            }
                            if (currentDialog.isShowing()) {
                                currentDialog.dismiss();
                            }
                        }
                    },
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openingSettings = true;
                            if (currentDialog.isShowing()) {
                                currentDialog.dismiss();
                            }
                            startGarbageClean(scan);
                        }
                    }
            );
            currentDialog.setCanceledOnTouchOutside(true);
            currentDialog.show();
            // Reset after show and before the listener is attached, so the dismiss listener starts
            // the clean unless a button that starts it or opens settings sets the flag again.
            openingSettings = false;
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!openingSettings) {
                        startGarbageClean(scan);
                    }
                }
            });
        } else {
            startGarbageClean(scan);
        }
    }

    /**
     * Request code 1 has no branch in onActivityResult, so coming back from the app details screen
     * only logs.
     */
    public void showStoragePermissionDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.need_permission))
                .setMessage(getString(R.string.need_storage_permission, getString(me.jessyan.autosize.R.string.app_name)))
                .setPositiveButton(getString(R.string.btn_go_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        );
                        it.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                        startActivityForResultSafely(HomeFragment.this, it, 1);
                    }
                }).show();
    }

    /**
     * Request codes 2, 3 and 6 map to saving battery, accelerate and the cooler; any other code
     * opens nothing. With usage access the feature opens directly, and without it a bottom sheet
     * offers the usage-access settings.
     */
    public void checkUsageAccessAndOpen(final int requestCode) {
        boolean hasPermission = PermissionUtils.hasUsageAccess(requireContext());
        if (!hasPermission) {
            DialogBuilder.dismissSafely(currentDialog);
            currentDialog = DialogBuilder.createSimpleBottomSheet(
                    requireActivity(),
                    null,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The settings screen is launched with the same request code, so
                            // onActivityResult opens the feature after the user returns, whether
                            // or not access was granted.
                            openingSettings = true;
                            try {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivityForResultSafely(HomeFragment.this, intent, requestCode);
                            } catch (Throwable e1) {
                                openingSettings = false;
                            }
                            if (currentDialog.isShowing()) {
                                currentDialog.dismiss();
                            }
                        }
                    }
            );
            currentDialog.setCanceledOnTouchOutside(true);
            // The flag is reset only when this call actually shows the sheet; the dismiss listener
            // then opens the feature unless the settings button ran.
            if (!currentDialog.isShowing()) {
                currentDialog.show();
                openingSettings = false;
            }
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!openingSettings) {
                        if (2 == requestCode) {
                            openSavingBattery();
                        } else if (3 == requestCode) {
                            openAccelerate();
                        } else if (6 == requestCode) {
                            openCpuCooler();
                        }
                    }
                }
            });
        } else {
            if (2 == requestCode) {
                openSavingBattery();
            } else if (3 == requestCode) {
                openAccelerate();
            } else if (6 == requestCode) {
                openCpuCooler();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppUtils.getUsageStatsList(requireContext())
                .size() > 0) {
            AnalyticsLogger.getInstance()
                    .logSimpleEvent("cleaner123_permission_useage_grant");
        }
        if (2 == requestCode) {
            openSavingBattery();
        } else if (3 == requestCode) {
            openAccelerate();
        } else if (4 == requestCode) {
            startGarbageClean(null);
        } else if (6 == requestCode) {
            openCpuCooler();
        }
        timber.log.Timber.i("onActivityResult: " + requestCode + ", " + resultCode);
    }

    public final void updateStorageProgress(long totalGarbageSize) {
        // Same arithmetic as the memory ring, applied to external storage. Example: 32 GB free of
        // 128 GB gives 25, so the ring shows 75.
        final int percent = 100 - (int) ((float) DeviceUtils.getAvailableExternalStorage() / DeviceUtils.getTotalExternalStorage() * 100);
        storageProgress.setProgress(percent);
    }

    public boolean isScanInProgress() {
        return scanInProgress;
    }

    /**
     * Before Android 6 the permission is granted at install, so the method returns true. Otherwise
     * it checks WRITE_EXTERNAL_STORAGE and, if it is missing, switches the screen into the warning
     * state and returns false so callers stop.
     */
    public final boolean ensureStoragePermission(final boolean showAnim) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean grant = ContextCompat.checkSelfPermission(MyApplication.getApplicationInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (grant) {
            return true;
        }
        setWarningStyle(true);
        statusText.setText(getString(R.string.storage_state_warning));
        // onResult matches this exact text to request the permission.
        actionButton.setText(getString(R.string.need_grant_permission));
        // After 1.5 s the number gives way to the symbol. With showAnim the main animation slows
        // and the symbol scales up from nothing around its center over 500 ms.
        actionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                percentText.setVisibility(View.GONE);
                percentSymbol.setVisibility(View.VISIBLE);
                if (showAnim) {
                    fadeOutSpeed();
                    ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    scaleAnim.setInterpolator(new LinearInterpolator());
                    scaleAnim.setDuration(500);
                    percentSymbol.setAnimation(scaleAnim);
                    scaleAnim.start();
                }
            }
        }, 1500);
        return false;
    }

    // Chooses the suggestion level (33 to 37) behind the score and the optimize sheet
    public final void computeScoreLevel(long totalGarbageSize) {
        // Negative sizes, the -1 and -2 markers used by updateScore, are replaced with the current
        // total.
        if (totalGarbageSize < 0) {
            totalGarbageSize = VersionUpdater.totalSize();
        }
        // getLong3 reads the last use times without a caller-supplied default, unlike the getLong2
        // calls elsewhere.
        float temp = BatteryStateUtil.getTemperature(false);
        long now = System.currentTimeMillis();
        long lastCleanTime = PrefsHelper.getLong3("garbage_clean_last_used");
        long lastCoolerTime = PrefsHelper.getLong3("cpu_cooler_last_used");
        long sizeCritical = 100 * 1024 * 1024L;
        long sizeTime = 5 * 60L * 1000L;
        // Rules are checked in order. Example: 40 MiB of junk at 30 degrees, with the last clean
        // and the last cooling both an hour ago, fails 33 and 35, passes the both-stale check and
        // lands on 34.
        if (sizeCritical < totalGarbageSize && sizeTime < now - lastCleanTime) {
            scoreLevel = 33;
            return;
        }
        float tempCriticalHot = 36.0f;
        long coolerTime = 5 * 60L * 1000L;

        // A temperature above 36 with no cooling in the last 5 minutes gives level 35. It is
        // checked after the junk rule, so a large junk pile takes precedence.
        if (tempCriticalHot < temp && coolerTime < now - lastCoolerTime) {
            scoreLevel = 35;
            return;
        }
        // If either a clean or a cooling happened within 5 minutes, the level is 37, which means
        // full score.
        if (sizeTime < now - lastCleanTime && coolerTime < now - lastCoolerTime) {
        } else {
            scoreLevel = 37;
            return;
        }
        if (sizeTime < now - lastCleanTime && 0 < totalGarbageSize) {
            scoreLevel = 34;
            return;
        }
        // Reached only with zero junk, and here the cooler is already known to be stale, so the
        // result is 36.
        if (coolerTime < now - lastCoolerTime) {
            scoreLevel = 36;
        } else {
            scoreLevel = 37;
        }
    }

    /**
     * Recomputes the score from the current garbage size, except during the initial scan, when
     * animateScore is in control.
     */
    public void refresh() {
        if (!scanInProgress) {
            updateScore(VersionUpdater.totalSize());
        }
    }

    /**
     * Scrolling to the bottom also triggers the history animation load through the scroll
     * listener.
     */
    public void scrollToBottom() {
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * Called through the base class. Unlike onPause, this also stops the permission animation.
     */
    @Override
    public void releaseResources() {
        stopAnimations();
    }

    public void stopAnimations() {
        if (mainLottie.isRunning()) {
            mainLottie.stop();
        }
        if (permissionLottie.isRunning()) {
            permissionLottie.stop();
        }
        if (historyLottie.isRunning()) {
            historyLottie.stop();
        }
    }

    /**
     * Logs a fixed trace line and returns without effect for a null intent. It is static so that
     * anonymous listeners can pass HomeFragment.this.
     */
    public static void startActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same shape as startActivityForResultSafely, but without a request code.
     */
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


    /**
     * Values for badgeState. Only NORMAL can move to a badge state, and each badge state returns
     * to NORMAL only when its own card loses the badge.
     */
    private static class State {
        static final int SPEEDUP_BADGE = 1;

        static final int TEMP_BADGE = 5;
        static final int NORMAL = 0;
    }

    /**
     * Owner types of the sixth-card click listeners and the permission tip listener; the helpers in
     * app.home.adapter reach the fragment through them.
     */
    public abstract class SixthClickCallbackD implements View.OnClickListener {
        public final HomeFragment fragment = HomeFragment.this;
    }

    public abstract class SixthClickCallbackE implements View.OnClickListener {
        public final HomeFragment fragment = HomeFragment.this;
    }

    public abstract class SixthClickCallbackF implements View.OnClickListener {
        public final HomeFragment fragment = HomeFragment.this;
    }

    /**
     * Extends the adapter so only onAnimationEnd needs overriding; startPermissionHint attaches a
     * fresh one on each run.
     */
    public abstract class TipsCallback extends AnimatorListenerAdapter {
        public final HomeFragment fragment = HomeFragment.this;
    }

    /**
     * Static entry point for refreshing the red dots; it posts the update to the main thread like
     * any other caller.
     */
    public static void openSixthFunc(HomeFragment fragment) {
        fragment.refreshEntryVisibility();
    }

    /**
     * Exposes the permission tip text to helpers that hold only a reference to the fragment.
     */
    public static TextView getTipsView(HomeFragment fragment) {
        return fragment.permissionText;
    }
}
