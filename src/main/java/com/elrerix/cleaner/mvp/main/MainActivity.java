/*
 * Hosts the app's three-tab home screen and the flows around it: a ViewPager2 with cached Home,
 * More and Mine fragments, shortcut dispatch, the exit dialogs shown on Back, fullscreen ad
 * loading on resume, and update checks. onCreate builds the tabs, registers with EventBus and the
 * foreground tracker, and posts service start-up. onResume drives the battery-optimization prompt,
 * the version check and ad requests. The exit flow shares exitDialog and autoStartDialog with
 * showAutoStartDialog and onActivityResult, which enable or disable the exit dialog's two options
 * as permissions are granted. Version results arrive as messages on UpdateHandler, which owns the
 * update dialog that onDestroy dismisses.
 */
package com.elrerix.cleaner.mvp.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.UrlEvokeActivity;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.VersionEntity;
import com.elrerix.cleaner.entity.eventbus.InterruptEvent;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.vip.VipActivity;
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity;
import com.elrerix.cleaner.service.CleanTimerService;
import com.elrerix.cleaner.service.KeepAliveService;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.R;

import app.floatwindow.permission.checker.PopupPermissionChecker;
import app.floatwindow.permission.callback.PermissionCallback;
import app.keepalive.AliveJobScheduler;
import app.ads.AdManager;
import app.ads.AdEventHelper;
import app.ads.FullscreenAdHelper;
import app.ads.AdLoadCallback;
import app.ads.AdDisplay;
import analytics.AnalyticsLogger;
import app.billing.listeners.BillingManager;
import app.util.WifiConnectHelper;
import app.util.PermissionUtils;
import app.util.BallPanel;
import app.util.RemoteConfigManager;
import app.util.ForegroundTracker;
import app.util.FileSizeUtils;
import app.util.DialogBuilder;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.TimeFormatUtils;
import app.util.FontDelegateHolder;
import app.util.AutoStartSettings;
import app.util.VersionUpdater;
import app.util.AppUtils;
import app.dialog.ToggleOptionsDialog;
import app.dialog.CancelableDialog;
import app.home.adapter.DismissClickListener;
import logging.core.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends NoStatusBarActivity implements ForegroundTracker.ForegroundListener {

    /**
     * Each action string is read from app resources when the class is initialized, so
     * MyApplication's context must already exist by then; handleLaunchIntent compares incoming
     * intent actions against these to pick a Home entry.
     */
    public static final String ACTION_SHORTCUT_1 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_clean);
    public static final String ACTION_SHORTCUT_2 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_accelerate);
    public static final String ACTION_SHORTCUT_3 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_battery);
    public static final String ACTION_SHORTCUT_4 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_cooler);

    public static final String ACTION_NOTIFY_CLEAN = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_noti_manage);

    public static final String ACTION_SHORTCUT_5 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_scan_qrcode);
    public static final String ACTION_SHORTCUT_6 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_private_zone);
    public static final String ACTION_SHORTCUT_7 = MyApplication.getDatabaseContext().getString(com.elrerix.cleaner.R.string.intent_action_search);

    /**
     * Static so other code can read it; it is flipped by the ForegroundTracker callbacks
     * onForeground and onBackground, not by this activity's own lifecycle methods.
     */
    public static boolean sMainVisible = true;
    public Dialog permissionDialog;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ImageView tabBadge;
    public HomeFragment homeFragment;
    public MoreFragment moreFragment;
    public MineFragment mineFragment;
    public Dialog autoStartDialog;
    public Dialog exitDialog;
    public InstallReferrerClient referrerClient;
    public final LottieDrawable autoStartAnimation = new LottieDrawable();
    /**
     * Time of the last exit-dialog button press; for 15 seconds after it, onKeyDown sends the user
     * home without showing another dialog.
     */
    public long lastDialogTime = 0L;
    /**
     * True between onResume and onPause; loadAd's callback shows a freshly loaded ad at once only
     * while this is true.
     */
    public boolean isResumed = false;
    /**
     * Counts resumes; onResume checks it modulo the remote ad interval to decide when to request
     * an ad.
     */
    public int resumeCount = 0;
    /**
     * Ad loaded by loadAd but not yet shown; cleared in adListener.show.
     */
    public AdCacheEntity pendingAd = null;
    /**
     * Last isSync value from onLoadFinished, passed on to showCachedFullscreen.
     */
    public boolean adIsSync = false;
    /**
     * Set by an InterruptEvent; the next onResume then requests an ad if fewer than 3 such ads
     * have been counted, and clears it.
     */
    public boolean shouldShowAd = false;

    /**
     * Created as a field while the activity is constructed on the main thread, so this Handler is
     * bound to the main looper and handleMessage may show dialogs.
     */
    public final UpdateHandler updateHandler = new UpdateHandler(this);
    /**
     * Creates each page once and caches it in the matching field, so getCurrentFragment,
     * refreshHomeFragment and the shortcut dispatch reach the same instance the pager displays.
     */
    public FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this) {


        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 2 is Mine, 1 is More, and any other position, in practice 0, is Home.
            if (position == 2) {
                if (mineFragment == null) mineFragment = new MineFragment();
                return mineFragment;
            }
            if (position == 1) {
                if (moreFragment == null) moreFragment = new MoreFragment();
                return moreFragment;
            }
            if (homeFragment == null) homeFragment = new HomeFragment();
            return homeFragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages, matching the three tab cases configured in initTabs.
            return 3;
        }
    };

    /**
     * Callbacks for the cached fullscreen ad shown by showPendingAdIfAllowed.
     */
    public AdDisplay adListener = new AdDisplay() {

        @Override
        public void show() {
            // Clearing pendingAd first stops showPendingAdIfAllowed from showing the same ad
            // twice; the posted LoadAdsEvent reaches receiveLoadAds, which calls
            // AdManager.initCompanies again.
            pendingAd = null;
            AdManager.pollUsedFullscreenSpare();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, MainActivity.class.getCanonicalName()));
            // Stores when a main-screen ad was last shown.
            PrefsHelper.putLongAsync("main_ad_show_time", System.currentTimeMillis());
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
     * Launcher for a barcode scan; it is registered as a field initializer so registration happens
     * before the activity starts, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(), result -> {
        // Null contents means the scan returned no text, for example when it was cancelled;
        // nothing is opened in that case.
        if (result.getContents() == null) {
            Intent originalIntent = result.getOriginalIntent();
            if (originalIntent != null) {
                originalIntent.hasExtra("MISSING_CAMERA_PERMISSION");
            }
        } else {
            String contents = result.getContents();
            if (contents == null) {
                return;
            }
            Toast.makeText(this, contents, Toast.LENGTH_LONG).show();
            // Scanned text that is not a link is opened as a web search
            Uri uri = contents.startsWith("http") ? Uri.parse(contents)
                    : Uri.parse("http://www.google.com/search?q=" + Uri.encode(contents));
            // Text beginning with https also passes the http prefix test and is parsed unchanged;
            // other text such as 'milk 1l' is escaped by Uri.encode into the query.
            // UrlEvokeActivity receives the resulting URI as intent data.
            try {
                Intent intent = new Intent(getActivityContext(), UrlEvokeActivity.class);
                intent.setData(uri);
                startActivitySafely(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public void onBackground() {
        sMainVisible = false;
    }

    /**
     * Delegates to HomeFragment and expects the Home page to have been created already.
     */
    public void checkUsageAccessAndOpen(int requestCode) {
        homeFragment.checkUsageAccessAndOpen(requestCode);
    }

    /**
     * Shows the guide asking whether the phone's auto-start setting was turned on. isFrontDlg is
     * true when called from the exit ToggleOptionsDialog, so the answer also updates that dialog's
     * first option.
     */
    public void showAutoStartDialog(boolean isFrontDlg) {
        // The animation's images and fonts come from assets, and the layer text 'not open' is
        // swapped for the localized string before the composition loads.
        autoStartAnimation.setImagesAssetsFolder("at_start_imgs");
        autoStartAnimation.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate delegate = new TextDelegate(autoStartAnimation);
        delegate.setText("not open", getString(com.elrerix.cleaner.R.string.str_not_open));
        autoStartAnimation.setTextDelegate(delegate);

        // 通过Lottie资源加载动画文件
        LottieCompositionFactory.fromRawRes(this, com.elrerix.cleaner.R.raw.auto_start_guide).addListener(result -> {
            // Runs once the raw resource is parsed, possibly after the dialog is already showing;
            // the drawable then loops without end until onDestroy cancels it.
            autoStartAnimation.setComposition(result);
            autoStartAnimation.setRepeatMode(LottieDrawable.RESTART);
            autoStartAnimation.setRepeatCount(LottieDrawable.INFINITE);
            autoStartAnimation.setSpeed(1.0f);
            autoStartAnimation.start();
        });

        // Confirm button: records the grant and disables the exit dialog's first option; when its
        // second option is also disabled, the exit dialog is swapped for the plain dialog from
        // recreateAutoStartDialog.
        autoStartDialog = DialogBuilder.createImageButtonDialog(this, getString(com.elrerix.cleaner.R.string.comfirm_auto_luanch_is_open), autoStartAnimation, getString(com.elrerix.cleaner.R.string.had_open), v -> {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_click");
            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                autoStartDialog.dismiss();
                autoStartDialog = null;
            }
            PrefsHelper.putBooleanAsync("is_had_autostart_permission", true);
            AnalyticsLogger.getInstance().logSimpleEvent("autostart_grant");
            if (isFrontDlg && exitDialog != null && exitDialog instanceof ToggleOptionsDialog) {
                ((ToggleOptionsDialog) exitDialog).setFirstEnabled(false);
                if (!((ToggleOptionsDialog) exitDialog).isSecondEnabled()) {
                    DialogBuilder.dismissSafely(exitDialog);
                    recreateAutoStartDialog();
                }
            }
        }, getString(com.elrerix.cleaner.R.string.not_open), v -> {
            // Decline button: stores false and re-enables the first exit option so the user can
            // try it again.
            PrefsHelper.putBooleanAsync("is_had_autostart_permission", false);
            if (isFrontDlg && exitDialog != null && exitDialog instanceof ToggleOptionsDialog) {
                ((ToggleOptionsDialog) exitDialog).setFirstEnabled(true);
            }
            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                autoStartDialog.dismiss();
                autoStartDialog = null;
            }
        });
        // Touching outside does not close it, so the user has to pick one of the two buttons.
        if (autoStartDialog != null) {
            autoStartDialog.setCanceledOnTouchOutside(false);

            autoStartDialog.show();
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_show");
        }
    }

    /**
     * tabBadge is only assigned at the end of initTabs, so this must not run earlier.
     */
    public void setTabBadgeVisible(boolean visible) {
        tabBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing after destroy or when no ad is pending; the adIsSync value from the load is
     * passed along.
     */
    public final void showPendingAdIfAllowed() {
        if (destroyed) return;
        if (pendingAd == null) return;
        AdManager.showCachedFullscreen(this, pendingAd, adListener, adIsSync);
    }

    /**
     * Replaces autoStartDialog with the builder's dismiss dialog and shows it; called once neither
     * exit option has anything left to ask.
     */
    public final void recreateAutoStartDialog() {
        DialogBuilder.dismissSafely(autoStartDialog);
        autoStartDialog = DialogBuilder.createDismissDialog(this);
        autoStartDialog.show();
    }

    /**
     * Builds one exit dialog per Back press. A user who has never seen one gets the new-user
     * dialog and the flag is stored. After that the order is: the two-option permission dialog at
     * most once a day when auto-start or notifications are missing, then the rating dialog at most
     * once a day until rated, then a scanning, clean or native-ad dialog.
     */
    public final void showExitDialogFlow() {
        if (PrefsHelper.getBoolean2("dialog_exit_new_user", false)) {
            boolean isRated = PrefsHelper.getBoolean2("main_rating_review", false);
            boolean isRateOver = TimeFormatUtils.isToday(PrefsHelper.getLong2("dialog_rating_time", 0));
            boolean isAutoLaunched = TimeFormatUtils.isToday(PrefsHelper.getLong2("dialog_auto_luanch_time", 0));
            // 是否有获取自启动权限
            boolean hadAutoStart = PrefsHelper.getBoolean2("is_had_autostart_permission", false);
            // 是否打开通知
            boolean isNotificationOpened = PermissionUtils.areNotificationsEnabled(this);
            // Two options are needed when the phone has an auto-start page the user has not
            // confirmed, or when notifications are off. Example: hadAutoStart false, auto-start
            // page present and notifications on gives true.
            boolean isNeedToTwoOptions = (!hadAutoStart && hasAutoStartPermission()) || !isNotificationOpened;
            // Storing dialog_auto_luanch_time below makes isAutoLaunched true for the rest of the
            // day, so the next Back press falls to the rating branch.
            if (!isAutoLaunched && isNeedToTwoOptions) {
                exitDialog = new ToggleOptionsDialog(this);
                ((ToggleOptionsDialog) exitDialog).setFirstVisible(hasAutoStartPermission());
                ((ToggleOptionsDialog) exitDialog).setFirstEnabled(!hadAutoStart);
                ((ToggleOptionsDialog) exitDialog).setSecondEnabled(!isNotificationOpened);
                ((ToggleOptionsDialog) exitDialog).setConfirmListener(v -> {
                    // Back stamps lastDialogTime, the second option opens notification settings
                    // with request 18 (handled in onActivityResult), and the first opens the
                    // auto-start guide plus the phone's auto-start page.
                    switch (v.getId()) {
                        case com.elrerix.cleaner.R.id.backButton:
                            lastDialogTime = System.currentTimeMillis();
                            break;
                        case com.elrerix.cleaner.R.id.secondOption:
                            startActivityForResultSafely(
                                    MainActivity.this, AutoStartSettings.getInstance(MainActivity.this).appNotificationIntent(), 18);

                            break;
                        case com.elrerix.cleaner.R.id.firstOption:
                            showAutoStartDialog(true);
                            notifyAutoStartGranted();
                            AnalyticsLogger.getInstance().logSimpleEvent("home_exit_autostart_dialog_click");
                            break;
                        // Confirm works through whichever option is still enabled, first before
                        // second, and replaces the dialog when neither is left.
                        case com.elrerix.cleaner.R.id.confirmText:
                            if (exitDialog != null && exitDialog instanceof ToggleOptionsDialog) {
                                boolean isFirstEnabled = ((ToggleOptionsDialog) exitDialog).isFirstEnabled();
                                boolean isSecondEnabled = ((ToggleOptionsDialog) exitDialog).isSecondEnabled();
                                if (isFirstEnabled && hasAutoStartPermission()) {
                                    showAutoStartDialog(true);
                                    notifyAutoStartGranted();
                                } else if (isSecondEnabled) {
                                    startActivityForResultSafely(
                                            this, AutoStartSettings.getInstance(this).appNotificationIntent(), 18);
                                } else {
                                    DialogBuilder.dismissSafely(exitDialog);
                                    recreateAutoStartDialog();
                                }
                            } else {
                                // This return only leaves the lambda; the click does nothing more.
                                return;
                            }
                            break;
                    }
                });
                AnalyticsLogger.getInstance().logSimpleEvent("home_exit_autostart_dialog_show");
                PrefsHelper.putLongAsync("dialog_auto_luanch_time", System.currentTimeMillis());

            } else if (!isRateOver && !isRated) {
                // First listener, for closing: a tag above 3, such as a 4-star rating, marks the
                // user as a target user unless already marked.
                exitDialog = DialogBuilder.createRadioDialog(this, v -> {
                    lastDialogTime = System.currentTimeMillis();
                    DialogBuilder.dismissSafely(exitDialog);
                    if (v.getTag() != null && Float.valueOf(v.getTag().toString()) > 3 && !PrefsHelper.getBoolean2("is_target_user", false)) {
                        PrefsHelper.putBooleanAsync("is_target_user", true);
                    }
                }, v -> {
                    // Second listener: the view's tag holds the star rating. A view whose text
                    // equals the feedback string opens FeedbackActivity; any other opens the store
                    // rating and clears the target flag. Either way the app counts as rated and
                    // this dialog does not return.
                    if (v.getTag() == null) return;
                    float index = Float.valueOf(v.getTag().toString());
                    AppLogger.info("rating===" + index);
                    if (getString(com.elrerix.cleaner.R.string.feedback).equals(((TextView) v).getText().toString())) {
                        launchActivity(null, FeedbackActivity.class, "self");
                        AnalyticsLogger.getInstance().logSimpleEvent("exit_dialog_rating_feedback_click");
                    } else {
                        VersionUpdater.rateApp(this);
                        PrefsHelper.putBooleanAsync("is_target_user", false);
                        AnalyticsLogger.getInstance().logSimpleEvent("exit_dialog_rating_google_click");
                    }
                    PrefsHelper.putBooleanAsync("main_rating_review", true);
                    lastDialogTime = System.currentTimeMillis();
                    DialogBuilder.dismissSafely(exitDialog);

                    // The rating is truncated to int, so 4.0 becomes 4, and is sent off the main
                    // thread.
                    ThreadUtils.execute(() -> VersionUpdater.commitStar((int) index, 2));
                });
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_home_score_dialog_show");
                PrefsHelper.putLongAsync("dialog_rating_time", System.currentTimeMillis());
            } else {
                // useState is true when the junk cleaner ran within the last 900000 ms, which is
                // 15 minutes; the scanning and clean dialogs are then skipped.
                long cleanTime = PrefsHelper.getLong2("garbage_clean_last_used", 0);
                boolean useState = 900000L > System.currentTimeMillis() - cleanTime;
                // Byte count formatted into the clean dialog; 0 skips that dialog.
                long garbageSize = VersionUpdater.totalSize();

                boolean scanState = false;
                if (homeFragment != null) scanState = homeFragment.isScanInProgress();

                // A running scan comes first: if a scan is running and junk was also found, the
                // scanning dialog wins.
                if (!useState && scanState) {
                    String title = getString(com.elrerix.cleaner.R.string.pre_exit_scan_ing_desc, getString(R.string.app_name));
                    exitDialog = DialogBuilder.createHtmlTwoButtonDialog(this, title, getString(com.elrerix.cleaner.R.string.exit), v -> {
                        lastDialogTime = System.currentTimeMillis();
                        onBackPressed();
                    }, getString(com.elrerix.cleaner.R.string.scan_continue), v -> {
                        lastDialogTime = System.currentTimeMillis();
                        DialogBuilder.dismissSafely(exitDialog);
                        AnalyticsLogger.getInstance().logSimpleEvent("exit_dialog_scanning_click_continue");
                    });
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_scanning_show");
                } else if (!useState && garbageSize > 0) {
                    String template = getString(com.elrerix.cleaner.R.string.pre_exit_need_clean_desc);
                    String title = String.format(template, FileSizeUtils.formatFileSize(garbageSize));
                    exitDialog = DialogBuilder.createHtmlTwoButtonDialog(this, title, getString(com.elrerix.cleaner.R.string.exit), v -> {
                        lastDialogTime = System.currentTimeMillis();
                        onBackPressed();
                    }, getString(com.elrerix.cleaner.R.string.clean_now), v -> {
                        lastDialogTime = System.currentTimeMillis();
                        DialogBuilder.dismissSafely(exitDialog);
                        openGarbageClean("scanned");
                        AnalyticsLogger.getInstance().logSimpleEvent("exit_dialog_clean_click_clean");
                    });
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_clean_show");
                } else {
                    // Fallback dialog, also the one used whenever the cleaner ran within the last
                    // 15 minutes.
                    exitDialog = DialogBuilder.createNativeAdDialog(this, null, getString(com.elrerix.cleaner.R.string.pre_exit_desc, getString(R.string.app_name)),
                            getString(com.elrerix.cleaner.R.string.cancel), v -> {
                                lastDialogTime = System.currentTimeMillis();
                                DialogBuilder.dismissSafely(exitDialog);
                            }, getString(com.elrerix.cleaner.R.string.exit), v -> {
                                lastDialogTime = System.currentTimeMillis();
                                onBackPressed();
                                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_ad_click_exit");
                            });
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_ad_show");
                }
            }
        } else {
            // The new-user branch shows its dialog itself and returns, skipping the shared
            // showCurrentDialog call at the end.
            exitDialog = DialogBuilder.createHtmlDialog(this, v -> {
                DialogBuilder.dismissSafely(exitDialog);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_new_user_click");
                onBackPressed();
            });
            showCurrentDialog();
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_exit_dialog_new_user_show");
            PrefsHelper.putBooleanAsync("dialog_exit_new_user", true);
            return;
        }
        // Shows whichever dialog the branches above assigned to exitDialog.
        showCurrentDialog();
    }

    public void refreshHomeFragment() {
        if (homeFragment != null) {
            homeFragment.refresh();
        }
    }

    /**
     * Moves from Home to More and from any other page to Home, so from Mine it also lands on Home.
     */
    public void toggleTab() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0, true);
    }

    /**
     * Opens the phone's auto-start settings page so the user can act on the guide dialog.
     */
    public void notifyAutoStartGranted() {
        AutoStartSettings.getInstance(this).openBrandAutoStart();
    }

    /**
     * Asks AdManager for a fullscreen ad. When one loads it is held in pendingAd and shown at once
     * only while resumed; while paused it stays pending.
     */
    public final void loadAd() {
        if (destroyed) return;

        AdManager.showFullscreen(this, new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdCacheEntity adUnit) {
                pendingAd = adUnit;
                if (isResumed) {
                    showPendingAdIfAllowed();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
            }

            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }

            @Override
            public void onLoadFinished(boolean isSync) {
                // Kept so the later show call knows how the ad was loaded.
                adIsSync = isSync;
            }

        });
    }

    /**
     * Maps a shortcut or notification action to a Home entry id and replays it as a click on
     * HomeFragment. It runs 500 ms later on the main thread through updateHandler; if homeFragment
     * is still null then, the action is dropped.
     */
    public final void handleLaunchIntent(Intent intent) {
        updateHandler.postDelayed(() -> {
            String action = intent.getAction();
            AppLogger.info("action= " + action);
            // A throwaway View carries the chosen id, since HomeFragment.onClick receives a view;
            // -1 marks that no action matched.
            View shortcutView = new View(getActivityContext());
            shortcutView.setId(-1);
            if (ACTION_SHORTCUT_1.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.clean_entry);
            } else if (ACTION_SHORTCUT_2.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.accelerate_entry);
            } else if (ACTION_SHORTCUT_3.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.battery_entry);
            } else if (ACTION_SHORTCUT_4.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.cooler_entry);
            } else if (ACTION_NOTIFY_CLEAN.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.notification_manager_entry);
                // Only the notification-clean action logs its own analytics event.
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_app_from_notifyclean_click");
            } else if (ACTION_SHORTCUT_5.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.btn_scan);
            } else if (ACTION_SHORTCUT_6.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.private_space_entry_2);
            } else if (ACTION_SHORTCUT_7.equals(action)) {
                shortcutView.setId(com.elrerix.cleaner.R.id.shortcut_browse);
            }
            // Null or empty actions, such as a plain launcher start, and unmatched actions are
            // ignored.
            if (!TextUtils.isEmpty(action) && homeFragment != null && shortcutView.getId() != -1) {
                homeFragment.onClick(shortcutView);
            }
        }, 500);
    }

    /**
     * Checks for an update at most once a day unless a forced version is stored. No check today
     * starts a background check; checked today with a stored forced version equal to the installed
     * code sends message 4 for the forced dialog; a stored forced version that differs rechecks; a
     * stored 0 does nothing.
     */
    public final void checkAppVersion() {
        boolean isToday = TimeFormatUtils.isToday(PrefsHelper.getLong2("auto_check_version_time", 0));
        int oldForceVersion = PrefsHelper.getInt2("is_force_update", 0);
        if (!isToday) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // checkForceVersion reports back through updateHandler messages, which are
                    // handled on the main thread.
                    VersionUpdater.checkForceVersion(updateHandler);
                }
            });
        } else if (oldForceVersion > 0 && oldForceVersion == AppUtils.getAppVersionCode()) {
            updateHandler.sendEmptyMessage(4);
        } else if (oldForceVersion > 0 && oldForceVersion != AppUtils.getAppVersionCode()) {

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    VersionUpdater.checkForceVersion(updateHandler);
                }
            });
        }
    }

    /**
     * Shows exitDialog after setting AutoSize density to a 360 dp design width; the key listener
     * consumes Back, so the dialog closes only through its buttons.
     */
    public final void showCurrentDialog() {
        if (destroyed) return;
        if (exitDialog == null) return;
        exitDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        DialogBuilder.dismissSafely(exitDialog);
        AutoSizeCompat.autoConvertDensity(getResources(), 360f, true);
        exitDialog.show();
    }

    /**
     * Must run after setContentView; builds the pager, mirrors it in the tab bar and finds the
     * Home tab badge.
     */
    public final void initTabs() {
        tabLayout = findViewById(com.elrerix.cleaner.R.id.main_tab_layout);
        viewPager = findViewById(com.elrerix.cleaner.R.id.main_view_pager);
        viewPager.setAdapter(pagerAdapter);

        // ViewPager2's first child is its internal RecyclerView; turning off overscroll removes
        // the edge glow when swiping past the first or last page.
        RecyclerView rv = (RecyclerView) viewPager.getChildAt(0);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        TabLayoutMediator mediator = new TabLayoutMediator(
                tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Each tab gets its own inflated layout with an icon and a title; the
                        // selector drawables change look with the tab's selected state.
                        View tabView = LayoutInflater.from(
                                getActivityContext()
                        ).inflate(com.elrerix.cleaner.R.layout.tab_item_main, null);
                        ImageView tabIcon = tabView.findViewById(com.elrerix.cleaner.R.id.tab_icon);
                        TextView tabTitle = tabView.findViewById(com.elrerix.cleaner.R.id.tab_title);
                        switch (position) {
                            case 0:
                                tabIcon.setImageDrawable(
                                        ContextCompat.getDrawable(getActivityContext(), com.elrerix.cleaner.R.drawable.tab_home_selector)
                                );
                                tabTitle.setText(getString(com.elrerix.cleaner.R.string.tab_home));
                                tab.setCustomView(tabView);
                                break;
                            case 1:
                                tabIcon.setImageDrawable(
                                        ContextCompat.getDrawable(getActivityContext(), com.elrerix.cleaner.R.drawable.tab_more_selector)
                                );
                                tabTitle.setText(getString(com.elrerix.cleaner.R.string.tab_more));
                                tab.setCustomView(tabView);
                                break;
                            case 2:
                                tabIcon.setImageDrawable(
                                        ContextCompat.getDrawable(getActivityContext(), com.elrerix.cleaner.R.drawable.tab_mine_selector)
                                );
                                tabTitle.setText(getString(com.elrerix.cleaner.R.string.tab_mine));
                                tab.setCustomView(tabView);
                                break;
                        }
                    }
                }
        );
        // attach() creates the tabs and runs onConfigureTab for each position, so the custom views
        // only exist after this call.
        mediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab whose badge is showing scrolls Home to the bottom;
                // setTabBadgeVisible only toggles tab 0's badge.
                View tabReselectView = tab.getCustomView();
                View tabBg = tabReselectView.findViewById(com.elrerix.cleaner.R.id.tab_badge);
                if (tabBg.getVisibility() == View.VISIBLE && homeFragment != null) {
                    homeFragment.scrollToBottom();
                }
            }
        });
        // Needs the custom view set by the mediator above, and reads the badge of tab 0 only.
        tabBadge = tabLayout.getTabAt(0).getCustomView().findViewById(com.elrerix.cleaner.R.id.tab_badge);
    }

    /**
     * Returns the cached fragment for the current page, which can be null if that page has not
     * been created or restored.
     */
    @Override
    public Fragment getCurrentFragment() {
        int currentTabIndex = viewPager.getCurrentItem();
        if (currentTabIndex == 0) {
            return homeFragment;
        } else if (currentTabIndex == 1) {
            return moreFragment;
        } else if (currentTabIndex == 2) {
            return mineFragment;
        }
        return null;
    }

    /**
     * True when AutoStartSettings knows an auto-start page for this phone; decides whether the
     * first exit option is shown and usable.
     */
    public boolean hasAutoStartPermission() {
        return AutoStartSettings.getInstance(this).hasAutoStartSettings();
    }

    /**
     * scan is passed as an extra to GarbageCleanActivity; the exit flow passes "scanned".
     */
    public final void openGarbageClean(String scan) {
        Intent intent = new Intent(this, GarbageCleanActivity.class);
        intent.putExtra("scan", scan);
        startActivitySafely(this, intent);
    }

    public void openVip() {
        launchActivity(null, VipActivity.class, "self");
    }

    /**
     * Request codes: 2 opens the Wi-Fi screen if Wi-Fi is ready, 17 logs a failed update flow, and
     * 18 is the return from notification settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("onActivityResult: " + requestCode + ", " + resultCode);

        switch (requestCode) {
            case 2:
                if (WifiConnectHelper.isWifiReady(this)) {
                    WifiHomeActivity.Launcher.launchWifiHome(this);
                }
                break;
            case 17:
                if (resultCode != RESULT_OK) {
                    AppLogger.error("Update flow failed! Result code: " + resultCode);
                }
                break;
            case 18:
                // Once notifications are on, the second exit option is disabled; if the first
                // option is absent or already disabled, nothing is left to ask and the exit dialog
                // is replaced.
                if (PermissionUtils.areNotificationsEnabled(this)) {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_notify_grant");
                    if (exitDialog != null && exitDialog instanceof ToggleOptionsDialog) {
                        ((ToggleOptionsDialog) exitDialog).setSecondEnabled(false);
                        if (!hasAutoStartPermission()) {
                            DialogBuilder.dismissSafely(exitDialog);
                            recreateAutoStartDialog();
                        } else if (!((ToggleOptionsDialog) exitDialog).isFirstEnabled()) {
                            DialogBuilder.dismissSafely(exitDialog);
                            recreateAutoStartDialog();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Instead of finishing, Back sends the user to the launcher with a HOME intent, so this
     * activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        DialogBuilder.dismissSafely(exitDialog);

        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivitySafely(this, homeIntent);
    }

    /**
     * Fragment fields are restored first, then the content and tabs are built, and service
     * start-up is posted to run after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager already holds the old pages; pointing the fields at
        // them keeps getCurrentFragment and the shortcut dispatch on the fragments actually shown.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) homeFragment = (HomeFragment) f;
                else if (f instanceof MoreFragment) moreFragment = (MoreFragment) f;
                else if (f instanceof MineFragment) mineFragment = (MineFragment) f;
            }
        }
        setContentView(com.elrerix.cleaner.R.layout.activity_main);
        ForegroundTracker.getInstance(this).addListener(this);
        StatusBarUtil.setStatusBarColor(this, 0, null);

        // The billing connection and the enter-event upload run off the main thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().connect(MyApplication.getDatabaseContext());
                VersionUpdater.uploadEnterEvent();
            }
        });

        // eventBus注册
        EventBus.getDefault().register(MainActivity.this);

        // initTabs needs the layout set above.
        initTabs();
        // Posted to the main thread's queue, so it runs after onCreate has returned.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // 启动前台保活服务
                Intent keepAliveIntent = new Intent(MainActivity.this, KeepAliveService.class);
                Intent timerCleanIntent = new Intent(MainActivity.this, CleanTimerService.class);
                // The weak reference lets CleanTimerService reach this activity without keeping it
                // alive.
                CleanTimerService.mainActivityRef = new WeakReference<>(MainActivity.this);
                try {
                    // Any exception from starting the timer service is swallowed, so the
                    // keep-alive service below still starts.
                    startService(timerCleanIntent);
                } catch (Exception service) {
                }
                ContextCompat.startForegroundService(MainActivity.this, keepAliveIntent);

                // 设置定时任务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A failure to schedule the job is only logged.
                    try {
                        AliveJobScheduler.getInstance(MainActivity.this).scheduleAliveJob();
                    } catch (Exception jobScheduler) {
                        AppLogger.logException(jobScheduler);
                    }
                }
                AdManager.onActivityCreated(MainActivity.this);
            }
        });
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_entered_home");

        // The starting intent is handled the same way onNewIntent handles later ones.
        handleLaunchIntent(getIntent());
        // The install referrer is read until it has been sent once; the flag is stored only after
        // a successful read, so a failed read is tried again on the next create.
        if (!PrefsHelper.getBoolean2("have_send_adjust", false)) {
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                            Bundle bundle = new Bundle();
                            bundle.putString("where_download_app", referrerUrl);
                            AnalyticsLogger.getInstance().logEventWithBundle(bundle,
                                    "download_adjust");
                            AppLogger.tag("Tavin").log(referrerUrl);
                            PrefsHelper.putBooleanAsync("have_send_adjust", true);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // The connection is closed after any setup result, OK or not.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }

        // With the floating ball enabled and overlay allowed it is shown now; otherwise overlay
        // permission is requested at most once every 600000 ms, which is 10 minutes. Example: a
        // request 5 minutes ago means no request now.
        if (PrefsHelper.getBoolean3("open_float") && PopupPermissionChecker.isOverlayAllowed(this)) {
            BallPanel.INSTANCE.showFloatWindow(this, PrefsHelper.getBoolean3("show_desktop"), PrefsHelper.getBoolean3("boost_anim"));
        } else {
            long lastTime = PrefsHelper.getLong2("overlay_per_req_time", 0L);
            long curTime = System.currentTimeMillis();
            if (curTime - lastTime > 600000L) {
                PopupPermissionChecker.requestOverlayPermission(this, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean isGrant) {

                    }
                });
                PrefsHelper.putLongAsync("overlay_per_req_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Undoes onCreate's registrations and dismisses the update dialog so it does not outlive the
     * window.
     */
    @Override
    public void onDestroy() {
        autoStartAnimation.cancelAnimation();
        ForegroundTracker.getInstance(this).removeListener(this);
        DialogBuilder.dismissSafely(updateHandler.updateDialog);
        super.onDestroy();
        // eventBus反注册
        EventBus.getDefault().unregister(MainActivity.this);
    }

    /**
     * Back within 15 seconds of the last exit-dialog button goes straight home; otherwise the key
     * is consumed and the exit flow runs. Example: a button press 10 s ago gives 10000 <= 15000,
     * so home.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (15000L >= System.currentTimeMillis() - lastDialogTime) {
                onBackPressed();
                return false;
            }
            showExitDialogFlow();
            return true;
        }
        return false;
    }

    /**
     * While this activity is running, later shortcut intents arrive here and are dispatched like
     * the first one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Code 3 is the location request made for the Wi-Fi screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (PermissionUtils.hasLocationPermission(this)) {
                    WifiHomeActivity.Launcher.launchWifiHome(this);
                } else {
                    // After a denial, false here means the system prompt will not appear again, so
                    // the only route left is the app details page, opened with code 3.
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION");
                    if (!shouldShow) {
                        permissionDialog = DialogBuilder.createThreeTextDialog(this, getString(com.elrerix.cleaner.R.string.warn), getString(com.elrerix.cleaner.R.string.we_need_permission_to_find_wifi),
                                getString(com.elrerix.cleaner.R.string.cancel), v -> DialogBuilder.dismissSafely(permissionDialog), getString(com.elrerix.cleaner.R.string.ok), v -> {
                                    DialogBuilder.dismissSafely(permissionDialog);
                                    startActivityForResultSafely(
                                            this, AutoStartSettings.getInstance(this).appDetailsIntent(),
                                            3);
                                });
                        permissionDialog.setCanceledOnTouchOutside(true);
                        DialogBuilder.dismissSafely(permissionDialog);
                        permissionDialog.show();
                    }
                }
        }
    }

    /**
     * Each resume bumps resumeCount, may prompt about battery optimization, checks the version and
     * decides whether to load a fullscreen ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Wraps past 10000 back to 3, so 10001 becomes 3, keeping the count small for the modulo
        // below.
        resumeCount = resumeCount > 10000 ? 3 : resumeCount + 1;
        // Being on the Mine tab clears HomeFragment's static skipRefresh flag.
        if (getCurrentFragment() == mineFragment) {
            HomeFragment.skipRefresh = false;
        }
        // 检查省电状态

        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // On Android 6 and later, asks to ignore battery optimization at most once a day
                // and only when remote config show_battery_optimize is nonzero; if optimization is
                // already ignored, it logs the grant instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    long lastShowTime = PrefsHelper.getLong2("battery_opt_show_time", 0);
                    boolean isToday = TimeFormatUtils.isToday(lastShowTime);
                    if (isToday || PermissionUtils.isIgnoringBatteryOptimizations(MainActivity.this)) {
                        if (PermissionUtils.isIgnoringBatteryOptimizations(MainActivity.this)) {
                            AnalyticsLogger.getInstance().logSimpleEvent("battery_opt_grant");
                        }
                    } else if (RemoteConfigManager.getInstance().getInt("show_battery_optimize", 0) != 0) {
                        PrefsHelper.putLongAsync("battery_opt_show_time", System.currentTimeMillis());
                        PermissionUtils.requestIgnoreBatteryOptimizations(MainActivity.this);
                    }
                }
                checkAppVersion();
            }
        });

        // 插屏广告请求, 中断广告、以及频率控制广告
        int adTimeToShow = RemoteConfigManager.getInstance().getInt("ad_resume_time_to_show", 5);
        // && binds before ||, so an ad loads when an interrupt flagged it and fewer than 3 were
        // counted, or when resumeCount is a multiple of the remote interval. Example: interval 5
        // and resumeCount 10 give 10 % 5 == 0; an interval of 0 turns the second test off.
        if (shouldShowAd && PrefsHelper.getInt2("back_to_main_show_ad_count", 0) < 3 || (adTimeToShow != 0 && resumeCount % adTimeToShow == 0)) {
            shouldShowAd = false;
            ThreadUtils.execute(() -> {
                loadAd();
                // The counter grows on every load from this branch, including loads triggered by
                // the interval.
                PrefsHelper.putIntAsync("back_to_main_show_ad_count", PrefsHelper.getInt2("back_to_main_show_ad_count", 0) + 1);
            });
        } else {
            // Called directly with null on the main thread, so nothing is logged and only the ad
            // networks are initialized.
            receiveLoadAds(null);
        }
    }

    /**
     * Delivered on the main thread; it only raises the flag that the next onResume reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveInterrupt(InterruptEvent event) {
        shouldShowAd = true;
    }

    /**
     * EventBus delivers posted events here on a background thread; onResume also calls it
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receiveLoadAds(LoadAdsEvent event) {
        if (event != null) {
            Object object = event.getArgument(0);
            String argument0 = object == null ? "null" : object.toString();
            AppLogger.debug("receive..load_ads..." + argument0);
        }
        AdManager.initCompanies(this);
    }

    @Override
    public void onForeground() {
        sMainVisible = true;
    }

    /**
     * Both helpers write a debug line and ignore a null intent; any other failure to start
     * propagates to the caller.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Static nested class holding only a weak reference to the activity, so queued update messages
     * do not keep a destroyed activity in memory.
     */
    public static class UpdateHandler extends Handler {

        public CancelableDialog updateDialog;
        public final WeakReference<BaseActivity> activityRef;

        public UpdateHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Static accessor for the handler's current update dialog.
         */
        public static CancelableDialog getUpdateDialog(UpdateHandler handler) {
            return handler.updateDialog;
        }

        /**
         * Reuses one CancelableDialog per handler and calls show only when it is not visible, so
         * repeated messages update the dialog instead of stacking new ones.
         */
        public final void showUpdateDialog(BaseActivity activity, boolean forced) {
            if (activity == null || activity.isDestroyed()) return;
            if (updateDialog == null) {
                updateDialog = new CancelableDialog(activity);
            }
            // Passing forced true makes the dialog not dismissible. A forced response and
            // messages 2, 3 and 4 therefore give a dialog that cannot be dismissed.
            updateDialog.setClosable(!forced);
            // The confirm listener is rebuilt on each call so it carries the latest forced value.
            updateDialog.confirmButton.setOnClickListener(new DismissClickListener(this, activity, forced));
            if (!updateDialog.isShowing()) updateDialog.show();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity has been collected are dropped.
            BaseActivity activity = activityRef.get();
            if (activity == null) return;
            // Broadcast with action UPDATE_CHECK whenever an update dialog is shown.
            Intent intent = new Intent();
            intent.setAction("UPDATE_CHECK");
            try {
                switch (msg.what) {
                    // 1 carries a VersionEntity: a newer version code shows the dialog, forced as
                    // the response says, while a null, equal or older response shows the
                    // up-to-date toast.
                    case 1:
                        VersionEntity response = (VersionEntity) msg.obj;
                        if (response != null && response.getVersionCode() > AppUtils.getAppVersionCode()) {
                            showUpdateDialog(activity, response.getForced());
                            MyApplication.getDatabaseContext().sendBroadcast(intent);
                        } else {
                            Toast.makeText(MyApplication.getApplicationInstance(), activity.getString(com.elrerix.cleaner.R.string.is_latest_version), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        // 4 comes from checkAppVersion when the stored forced version matches the
                        // installed code.
                        showUpdateDialog(activity, true);
                        MyApplication.getDatabaseContext().sendBroadcast(intent);
                        break;
                    // 2 and 3 fall back to the stored force flag: with one stored the forced
                    // dialog still appears, otherwise the error_of_connect toast is shown.
                    case 2:
                    case 3:
                        if (PrefsHelper.getInt2("is_force_update", 0) > 0) {
                            showUpdateDialog(activity, true);
                            MyApplication.getDatabaseContext().sendBroadcast(intent);
                        } else {
                            Toast.makeText(MyApplication.getApplicationInstance(), activity.getString(com.elrerix.cleaner.R.string.error_of_connect), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

}
