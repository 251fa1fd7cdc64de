/*
 * Runs the virus scan screen as a sequence of fragments: a scanning fragment, then either a
 * risk-result fragment or an all-clear fragment. The field step records which stage is shown, and
 * back handling depends on it: during the scan the user must confirm leaving, otherwise the
 * activity returns to MainActivity. init requests a fullscreen ad, and loadAd's callback caches
 * it. showAd displays that ad when the scan starts, but only if it has loaded and the activity is
 * resumed. When the scan stops, the time and a daily medal flag are saved to preferences.
 */
package com.elrerix.cleaner.mvp.virus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanFragment;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanOkFragment;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanRiskFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.TitleContentDialog;
import app.mvp.virus.VirusScanView;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import analytics.AnalyticsLogger;
import app.util.DialogBuilder;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public class VirusScanActivity extends NoStatusBarActivity implements VirusScanView {

    /**
     * Stage of the flow: 0 before init, 1 while VirusScanFragment shows, 2 after a risk result, 3
     * after the all-clear result; handleBackPressed branches on these values.
     */
    public int step = 0;
    public FragmentManager fragmentManager;
    public TitleContentDialog exitDialog;
    /**
     * Filled by loadAd's onAdLoaded and cleared in interstitialCallback.show, so showAd's null
     * check skips an ad that has already been displayed.
     */
    public AdCacheEntity adCache = null;
    public boolean adIsSync = false;
    /**
     * True only between onResume and onPause; showAd requires it so no ad is shown while the
     * activity is in the background.
     */
    public boolean resumed = false;
    public TitleView titleView;

    /**
     * True while the exit confirmation dialog is up; cleared by its continue button and by init,
     * and reported by isScanning.
     */
    public final AtomicBoolean exitDialogShowing = new AtomicBoolean(false);

    @Override
    public boolean isScanning() {
        return exitDialogShowing.get();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    // While the scan is running (step 1) the user has to confirm leaving.
    public final void handleBackPressed() {
        // Any earlier dialog is dismissed before a new one is built, so repeated back presses
        // leave only one dialog on screen.
        if (step == 1) {
            DialogBuilder
                    .dismissSafely(exitDialog);
            exitDialog = new TitleContentDialog(this);
            exitDialog.titleView.setText(getString(R.string.prompt));
            exitDialog.contentView.setText(getString(R.string.exit_or_continue));
            exitDialog.leftButton.setText(getString(R.string.exit));
            exitDialog.rightButton.setText(getString(R.string.continue_scan));
            exitDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogBuilder.dismissSafely(exitDialog);
                    // Leaving releases and detaches the fragments before opening MainActivity and
                    // finishing this activity.
                    detachFragments();
                    navigateTo(null, MainActivity.class, "self");
                    finish();
                }
            });
            exitDialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogBuilder.dismissSafely(exitDialog);
                    exitDialogShowing.set(false);
                }
            });
            exitDialogShowing.set(true);
            exitDialog.show();
        } else {
            // Only the risk stage logs an analytics event; steps 0 and 3 leave straight away.
            if (step == 2) {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_threat_back_click");
            }
            detachFragments();
            navigateTo(null, MainActivity.class, "self");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through the same handler and consumed, so the default back
        // behaviour never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_virus_scan);

        titleView = findViewById(R.id.core_security_title_view);
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, titleView);
        titleView.titleText.setText(getString(R.string.wifi_safe_check_hint));
        titleView.backIcon.setOnClickListener(v -> onBackPressed());

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public final void init() {
        fragmentManager = getSupportFragmentManager();
        showFragment(new VirusScanFragment());
        // step is set right after the transaction is queued; the commit itself runs
        // asynchronously.
        step = 1;

        exitDialogShowing.set(false);
        loadAd();
    }

    public final void loadAd() {
        // No ad is requested once the activity is destroyed; the callback only stores the sync
        // flag and the loaded ad for later use by showAd.
        if (!destroyed) {
            AdManager.showFullscreen(this, new AdLoadCallback() {
                @Override
                public void onError(int errorCode, String msg) {

                }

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
            });
        }
    }

    public final void showAd() {
        if (!destroyed && resumed) {
            // If the ad has not loaded by the time the scan starts, nothing is shown at that
            // point.
            if (adCache != null) {
                AdManager.showCachedFullscreen(
                        this,
                        adCache,
                        interstitialCallback, adIsSync);
            }
        }
    }

    @Override
    public void showScanResult(VirusScanSimpleEntity entity) {
        // Guards against a repeated result replacing the risk fragment with a duplicate;
        // getCurrentFragment returns the last BaseFragment in the manager.
        if ((getCurrentFragment() instanceof VirusScanRiskFragment)) {
            return;
        }
        VirusScanRiskFragment frag = new VirusScanRiskFragment();
        // A newly created fragment usually has no arguments, so a new Bundle is made; the entity
        // is passed under "key_data".
        Bundle bundle = frag.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("key_data", entity);
        frag.setArguments(bundle);
        showFragment(frag);
        step = 2;
    }

    @Override
    @Nullable
    public Fragment getCurrentFragment() {
        // Returns the last BaseFragment in the manager's list, or null if there is none.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment result = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment) {
                result = fragment;
            }
        }
        return result;
    }

    public final void detachFragments() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).releaseResources();
            }
            // Every fragment is detached, but only BaseFragment instances get releaseResources
            // first.
            fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
    }

    public final void showFragment(BaseFragment frag) {
        // Replaces the container content, tagging it and its back-stack entry with the class's
        // canonical name; commitAllowingStateLoss lets this run after state is saved, where commit
        // would throw.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.core_security_virus_action_container_view,
                        frag,
                        frag.getClass().getCanonicalName())
                .addToBackStack(frag.getClass().getCanonicalName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onScanStart() {
        showAd();
    }

    @Override
    public void onScanStop() {
        // Repeated stop calls after the all-clear screen is shown are ignored, so the time and
        // medal are not recorded twice.
        if ((getCurrentFragment() instanceof VirusScanOkFragment)) {
            return;
        }
        PrefsHelper.putLongAsync("scan_virus_millis",
                System.currentTimeMillis());
        showFragment(new VirusScanOkFragment());
        step = 3;
        // Bit 2 of the daily medal flags marks a finished virus scan.
        int medalScanFlag = PrefsHelper.getInt2("daily_medal", 0);
        PrefsHelper.putIntAsync("daily_medal",
                (medalScanFlag | 2));
        PrefsHelper.increaseMedalKingTimes();
    }

    /**
     * Once the ad is shown, show() clears the cached ad, polls the used spare, and posts a
     * LoadAdsEvent tagged with this class's name.
     */
    public AdDisplay interstitialCallback = new AdDisplay() {
        @Override
        public void onAdShown(String adPlatform, String adUnit) {
            FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit);
        }

        @Override
        public void show() {
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, VirusScanActivity.class.getCanonicalName()));
        }

        @Override
        public void dismiss() {

        }
    };

}
