/*
 * Splash screen that runs the launch sequence. init() records open dates and counters on a worker
 * thread. onResume() then, once, shows the logo and inflates the consent controls. Once the policy
 * is agreed, either already stored or through the click listeners that call the static helpers at
 * the bottom, showProgress() runs an Rx counter from 0 to 100. At value 10 the counter requests a
 * fullscreen ad, and on reaching 100 it opens MainActivity. It then finishes directly, or through
 * adCallback after a cached ad is shown. goToGuide() is the other exit and opens
 * NewUserGuideActivity instead.
 */
package com.elrerix.cleaner;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.util.PushStrategyUpdate;
import com.elrerix.cleaner.widget.SplashProgressView;
import com.elrerix.cleaner.widget.TransableTextView;

import app.cleaner.listener.GuideSwitchListener;
import app.cleaner.listener.PolicyAgreeClickListener;
import app.cleaner.core.PrivacyClickListener;
import app.cleaner.core.ServiceClickListener;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.UiUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import timber.log.Timber;

public class SplashActivity extends NoStatusBarActivity {

    /**
     * Process-wide open timestamps in epoch millis, filled by init()'s worker thread;
     * firstOpenTime is the stored first launch, or the current launch when none was stored.
     */
    public static long lastOpenTime, firstOpenTime;

    public ImageView splashImage;
    public TextView splashLabel;
    public Animation fadeAnimation;
    public ViewGroup contentLayout;
    public ViewStub guideStub;

    public SplashProgressView progressView;
    public TransableTextView agreeText;
    public CheckBox policyCheckBox;
    public TransableTextView privacyText, serviceText;
    /**
     * Filled by loadAd()'s callback and read on the final progress tick; non-null there means an
     * ad is shown before finishing.
     */
    public AdCacheEntity adCache = null;
    public boolean adIsSync = false;
    /**
     * Keeps the onResume() setup to one run, because a ViewStub can only be inflated once and
     * listeners would otherwise be attached again on each resume.
     */
    public boolean delayStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveEnabled = false;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!delayStarted) {
            delayStarted = true;
            // Posted 50 ms after the stub's view instead of run inline, so the setup and ad
            // company init happen after the resume returns.
            guideStub.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.initCompanies(SplashActivity.this);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    splashImage.setImageResource(com.elrerix.cleaner.R.drawable.splash_logo);
                    splashLabel.setVisibility(View.VISIBLE);
                    //动画
                    fadeAnimation = new AlphaAnimation(0, 1);
                    fadeAnimation.setInterpolator(new LinearInterpolator());    //动画时间线性
                    fadeAnimation.setDuration(2000);

                    splashLabel.setAnimation(fadeAnimation);
                    fadeAnimation.start(); //开始动画

                    View contentView = null;
                    try {
                        contentView = guideStub.inflate();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // All consent views come from the inflated stub, so every later method that
                    // touches them depends on this block having run.
                    progressView = contentView.findViewById(com.elrerix.cleaner.R.id.loading_progress);
                    agreeText = contentView.findViewById(com.elrerix.cleaner.R.id.guide_agree_text);
                    agreeText.setVisibility(View.VISIBLE);
                    agreeText.setEnabled(true);
                    agreeText.setOnClickListener(new PolicyAgreeClickListener(SplashActivity.this));
                    policyCheckBox = contentView.findViewById(com.facebook.R.id.checkbox);
                    policyCheckBox.setVisibility(View.VISIBLE);
                    policyCheckBox.setOnCheckedChangeListener(new GuideSwitchListener(SplashActivity.this));
                    privacyText = contentView.findViewById(com.elrerix.cleaner.R.id.privacy_text);
                    privacyText.setVisibility(View.VISIBLE);
                    privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    privacyText.getPaint().setAntiAlias(true);
                    privacyText.setOnClickListener(new PrivacyClickListener(SplashActivity.this));
                    serviceText = contentView.findViewById(com.elrerix.cleaner.R.id.service_text);
                    serviceText.setVisibility(View.VISIBLE);
                    serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    serviceText.getPaint().setAntiAlias(true);
                    serviceText.setOnClickListener(new ServiceClickListener(SplashActivity.this));

                    // A stored agreement skips the consent step and starts loading at once;
                    // otherwise the controls stay visible and the listeners decide between
                    // goToGuide() and showProgress().
                    if (PrefsHelper.getBoolean("policy_agree")) {
                        showProgress(true);
                    } else {
                        PrefsHelper.putIntAsync("need_permission_count", 4);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an animation that has started is cancelled, so the splash label's fade stops when
        // the screen leaves view.
        if (fadeAnimation != null && fadeAnimation.hasStarted()) {
            fadeAnimation.cancel();
        }
    }

    /**
     * Builds the static layout and pads it by the status bar height so content starts below the
     * bar. Date and counter bookkeeping is handed to ThreadUtils so preference writes do not run
     * on the UI thread.
     */
    public final void init() {
        setContentView(com.elrerix.cleaner.R.layout.activity_splash);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(com.elrerix.cleaner.R.color.white_bg));
        UiUtils.setLightStatusBar(getWindow(), true);
        contentLayout = findViewById(R.id.layout);
        contentLayout.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
        splashImage = findViewById(com.elrerix.cleaner.R.id.splash_image);
        splashLabel = findViewById(com.elrerix.cleaner.R.id.splash_label);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String today = DateUtils.today();
                // The newbie date is written only when empty, so it keeps the first day the app
                // was opened.
                if (TextUtils.isEmpty(PrefsHelper.getString("medal_newbie_date", ""))) {
                    PrefsHelper.putStringSync("medal_newbie_date", today);
                }
                // Runs once per calendar day: when the stored day differs from today, both daily
                // counters reset to 0 and the medal-king count goes up by one.
                if (!PrefsHelper.getString("daily_medal_date", "").equals(today)) {
                    PrefsHelper.putIntSync("daily_medal", 0);
                    PrefsHelper.putIntSync("daily_medal_tip", 0);
                    PrefsHelper.putStringSync("daily_medal_date", today);
                    PrefsHelper.increaseMedalKingTimes();
                }
                lastOpenTime = System.currentTimeMillis();
                firstOpenTime = PrefsHelper.getLong("first_open_time", 0);
                PrefsHelper.putLongAsync("last_open_time", lastOpenTime);
                // A stored 0 means no earlier launch, so this launch's time becomes the first open
                // time as well.
                if (firstOpenTime == 0) {
                    PrefsHelper.putLongAsync("first_open_time", firstOpenTime = lastOpenTime);
                }

                VersionUpdater.loadCachedPaths();
                PushStrategyUpdate.updatePushStrategies();
            }
        });
        // Only looked up here; it is inflated later in onResume().
        guideStub = findViewById(com.elrerix.cleaner.R.id.splash_stub);
    }

    /**
     * Starts the background scan, shows the bar and hides the consent controls before counting;
     * progress is passed to startProgress() as its normal flag.
     */
    public final void showProgress(boolean progress) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The scan is skipped if the activity was destroyed before the worker thread got
                // to it.
                if (destroyed) {
                    return;
                }
                VersionUpdater.scanAllGroups();
            }
        });
        progressView.setVisibility(View.VISIBLE);
        hideButtons();
        startProgress(progress);
    }

    /**
     * INVISIBLE keeps the hidden controls' layout space, so the progress bar does not shift;
     * clickability is cleared as well so hidden views take no taps.
     */
    public final void hideButtons() {
        agreeText.setVisibility(View.INVISIBLE);
        agreeText.setClickable(false);
        policyCheckBox.setVisibility(View.INVISIBLE);
        policyCheckBox.setClickable(false);
        findViewById(com.elrerix.cleaner.R.id.splash_hide_1).setVisibility(View.INVISIBLE);
        findViewById(com.elrerix.cleaner.R.id.splash_hide_2).setVisibility(View.INVISIBLE);
        privacyText.setVisibility(View.INVISIBLE);
        privacyText.setClickable(false);
        serviceText.setVisibility(View.INVISIBLE);
        serviceText.setClickable(false);
    }

    /**
     * Exit for users still going through the guide: same scan and hiding as showProgress(), then
     * NewUserGuideActivity replaces this screen.
     */
    public final void goToGuide() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                VersionUpdater.scanAllGroups();
            }
        });
        hideButtons();
        launchActivity(null, NewUserGuideActivity.class, null);
        finish();
    }

    /**
     * Emits 0 through 100, sleeping delta ms between values. With normal the step is 80 ms, about
     * 8 s in all; otherwise it is 20 ms. Once a fullscreen ad is ready, or for a VIP user, an 80
     * ms step is replaced once by 500 / (100 - value) using integer division, so the remaining
     * steps total about half a second. For example, at value 10 that gives 500 / 90 = 5 ms. The
     * recomputed step is never 80, so it is not recomputed again.
     */
    public final void startProgress(boolean normal) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                int value = 0;
                long delta;
                if (!normal) {
                    delta = 20;
                } else {
                    delta = 80;
                }
                while (true) {
                    if (AdManager.getFullscreenCount() > 0) {
                        if (normal && delta == 80 && value < 100) {
                            delta = 500 / (100 - value);
                        }
                    }
                    emitter.onNext(value++);
                    // After 9 is emitted the counter reaches 10, and the ad request starts here on
                    // the counting thread, leaving the remaining steps for it to load.
                    if (value == 10) {
                        loadAd();
                    }
                    if (MyApplication.getUserEntity().isVip() && delta == 80) {
                        delta = 500 / (100 - value);
                    }
                    // 100 is emitted before value becomes 101, so the loop ends only after the
                    // final tick has been sent.
                    if (value > 100) {
                        return;
                    }
                    try {
                        Thread.sleep(delta);
                    } catch (InterruptedException e) {
                        // Interrupting the sleep stops the counter, so the 100 tick and the
                        // navigation that depends on it never arrive.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }).compose(RxUtils.singleComputeToMain()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                // Registered with the base activity's disposables, so the counter subscription can
                // be disposed with the activity.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull Integer value) {
                // Clamped to 0..100 before it reaches the progress view.
                if (value == null || value < 0) {
                    value = 0;
                }
                if (value > 100) {
                    value = 100;
                }
                progressView.setProgress(value);
                // MainActivity is launched first, so it is already open when this screen finishes,
                // whether directly or after the ad.
                if (value >= 100) {
                    launchActivity(null, MainActivity.class, "self");
                    if (adCache != null) {
                        showAd();
                    } else {
                        finish();
                    }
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
     * The callback only stores results. adIsSync and adCache are read later by showAd(), and an
     * error leaves adCache null, so the splash finishes without an ad.
     */
    public final void loadAd() {
        if (destroyed) {
            return;
        }
        AdManager.requestFullscreenInternal(SplashActivity.this, new AdLoadCallback() {

            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }

            @Override
            public void onLoadFinished(boolean isSync) {
                adIsSync = isSync;
            }

            @Override
            public void onAdLoaded(AdCacheEntity ad) {
                adCache = ad;
            }

            @Override
            public void onError(int code, String message) {
            }
        }, true, true);
    }

    /**
     * Returns without finishing if adCache is null or the activity was destroyed.
     */
    public final void showAd() {
        if (destroyed || adCache == null) {
            return;
        }
        AdManager.showCachedFullscreen(SplashActivity.this, adCache, adCallback, adIsSync);
    }

    /**
     * Handles display events for the cached ad; show() is what finishes the splash on the ad path,
     * and dismiss() does nothing.
     */
    public AdDisplay adCallback = new AdDisplay() {

        @Override
        public void dismiss() {
        }

        @Override
        public void show() {
            // Clears the cache and releases the used ad before finishing, so the same cached entry
            // is not shown again.
            adCache = null;
            AdManager.pollUsedFullscreenAd(true);
            SplashActivity.this.finish();
        }

        @Override
        public void onAdShown(String adPlatform, String adUnit) {
            FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit);
        }
    };

    /**
     * Static entry points that give outside listeners, such as the policy click handlers, access
     * to this activity's views and flow.
     */
    public static TransableTextView getAgreeText(SplashActivity activity) {
        return activity.agreeText;
    }

    public static void triggerGoToGuide(SplashActivity activity) {
        activity.goToGuide();
    }

    public static void triggerShowProgress(SplashActivity activity, boolean progress) {
        activity.showProgress(progress);
    }
}
