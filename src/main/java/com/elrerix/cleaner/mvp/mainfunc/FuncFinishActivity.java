/*
 * Shows the result screen after a cleaning feature finishes and decides which text, fragments and
 * full-screen ad go with it. The static launch method builds the header text from the finished
 * feature and a bit mask of first-time medal tips kept in preferences, then starts this activity
 * with those values as extras. On creation the activity starts loading an ad and places
 * FuncFinishFragment as the only back-stack entry. It can lay a rating fragment (good or bad) over
 * that base fragment. The FinishCallback methods either pop back to the base fragment or close the
 * activity. An ad that has finished loading is shown two seconds after each resume.
 */
package com.elrerix.cleaner.mvp.mainfunc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrerix.cleaner.NewUserGuideActivity;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mainfunc.finish.FuncBadFragment;
import com.elrerix.cleaner.mvp.mainfunc.finish.FuncFinishFragment;
import com.elrerix.cleaner.mvp.mainfunc.finish.FuncGoodFragment;
import com.safedk.android.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.List;

import app.cleaner.listener.AppConstants.FeatureType;
import app.ads.AdDisplay;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.finish.FinishCallback;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FuncFinishActivity extends NoStatusBarActivity implements FinishCallback {
    public FragmentManager fragmentManager;
    public FuncFinishFragment funcFinishFragment;
    public FeatureType fromMode;
    /**
     * Soft references let the system reclaim an overlay fragment that is not on screen; refresh
     * also clears them so that the next show builds a fresh instance.
     */
    public SoftReference<FuncGoodFragment> goodFragmentRef;
    public SoftReference<FuncBadFragment> badFragmentRef;

    /**
     * The mode must be non-null, because a switch on a null enum throws NullPointerException.
     * NOTIFY has no case, so it keeps the default app-name title, the default header and an empty
     * subtitle.
     */
    public static void launch(@NonNull Context sourceContext, @NonNull Activity sourceActivity,
                              @NonNull FeatureType mode, @NonNull String cleanedSize) {
        Intent intent = new Intent(sourceActivity, FuncFinishActivity.class);
        Bundle args = new Bundle();
        String finishTitle = sourceContext.getString(R.string.app_name);
        String headerTitle = sourceContext.getString(R.string.all_done_exclamation_suffix);
        String title = "";
        // Each feature owns one bit of the stored mask: COOLING 0x01, CLEAN 0x04, BATTERY 0x08 and
        // ACCELERATE 0x10. For example, a stored 0x05 with ACCELERATE gives 0x05 & 0x10 == 0, so
        // the first-time header and tip are shown and 0x15 is written back. Every later ACCELERATE
        // run then sees the bit set and shows the normal text.
        int notifyTipState = PrefsHelper.getInt2("daily_medal_tip", 0);
        switch (mode) {
            case COOLING:
                finishTitle = sourceContext.getString(R.string.temperature_monitor_title);
                title = sourceContext.getString(R.string.all_done_content_format_coolingdown);
                if ((notifyTipState & 0x01) != 0x01) {
                    headerTitle = sourceContext.getString(R.string.first_cleaner_format, sourceContext.getString(R.string.cpu_cooler_title));
                    title = sourceContext.getString(R.string.first_medal_tips);
                    notifyTipState |= 0x01;
                    PrefsHelper.putIntAsync("daily_medal_tip", notifyTipState);
                }
                break;
            case ACCELERATE:
                finishTitle = sourceContext.getString(R.string.temp_accelerate_title);
                title = sourceContext.getString(R.string.all_done_content_format_accelerate);
                if ((notifyTipState & 0x10) != 0x10) {
                    headerTitle = sourceContext.getString(R.string.first_cleaner_format, sourceContext.getString(R.string.lite_booster));
                    title = sourceContext.getString(R.string.first_medal_tips);
                    notifyTipState |= 0x10;
                    PrefsHelper.putIntAsync("daily_medal_tip", notifyTipState);
                }
                break;
            case CLEAN:
                finishTitle = sourceContext.getString(R.string.temp_clean_title);
                // With "0B" the header becomes the idle text and the subtitle stays empty. A
                // first-time tip below still overrides both of them.
                if ("0B".equals(cleanedSize)) {
                    headerTitle = sourceContext.getString(R.string.all_done_clean_idle);
                } else {
                    title = String.format(sourceContext.getString(R.string.all_done_content_format_clean), cleanedSize);
                }
                if ((notifyTipState & 0x04) != 0x04) {
                    headerTitle = sourceContext.getString(R.string.first_cleaner_format, sourceContext.getString(R.string.func_clean_junks));
                    title = sourceContext.getString(R.string.first_medal_tips);
                    notifyTipState |= 0x04;
                    PrefsHelper.putIntAsync("daily_medal_tip", notifyTipState);
                }
                break;
            case BATTERY:
                finishTitle = sourceContext.getString(R.string.temp_battery_title);
                title = sourceContext.getString(R.string.all_done_content_format_savebattery);
                if ((notifyTipState & 0x08) != 0x08) {
                    headerTitle = sourceContext.getString(R.string.first_cleaner_format, sourceContext.getString(R.string.power_saver));
                    title = sourceContext.getString(R.string.first_medal_tips);
                    notifyTipState |= 0x08;
                    PrefsHelper.putIntAsync("daily_medal_tip", notifyTipState);
                }
                break;
        }
        args.putString("toolbar_title", finishTitle);
        // Only CLEAN passes the raw size, and FuncFinishFragment needs it to pick its large-number
        // layout.
        if (mode == FeatureType.CLEAN) {
            args.putString("cleaned_size", cleanedSize);
        }
        args.putString("title", headerTitle);
        args.putString("sub_title", title);
        args.putSerializable("from_mode", mode);
        // getClass().equals is an exact match, so a subclass of NewUserGuideActivity does not get
        // the marker.
        if (sourceActivity.getClass().equals(NewUserGuideActivity.class)) {
            args.putString("event_sign", "new_user");
        }
        intent.putExtras(args);
        startActivitySafely(sourceActivity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        StatusBarUtil.setStatusBarColor(this, 0, null);
        init();
    }

    /**
     * fromMode is read first because refresh depends on it. The ad load starts before the fragment
     * is built so that it has time to finish before showAd runs. The whole extras bundle becomes
     * the fragment's arguments.
     */
    public final void init() {
        fromMode = (FeatureType) getIntent().getSerializableExtra("from_mode");
        loadAd();
        fragmentManager = getSupportFragmentManager();
        funcFinishFragment = new FuncFinishFragment();
        Bundle args = getIntent().getExtras();
        funcFinishFragment.setArguments(args);
        replaceFragment(funcFinishFragment);
    }

    @Override
    public String getPageName() {
        // eventSign is inherited from the base activity and returned as is.
        // FuncFinishFragment.getEventSign caches it.
        return eventSign;
    }

    /**
     * All back-stack entries are popped synchronously before the replace, so the stack ends with
     * exactly one entry. refresh relies on a count of 1 meaning that the base fragment is on top.
     * commitAllowingStateLoss lets the transaction run even after the state has been saved.
     */
    public void replaceFragment(BaseFragment fragment) {
        Timber.i("befor pop, fragmentStack'size=%d", fragmentManager.getBackStackEntryCount());
        while (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStackImmediate();
        }
        Timber.i("after pop, fragmentStack'size=%d", fragmentManager.getBackStackEntryCount());
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName())
                .addToBackStack(fragment.getClass().getCanonicalName())
                .commitAllowingStateLoss();
    }

    /**
     * The last fragment in getFragments is taken as the top one. A second tap for the same class
     * is ignored because the tag is the class's canonical name. add, not replace, keeps the base
     * fragment underneath so that popping returns to it.
     */
    public void showFragment(BaseFragment fragment) {
        List<Fragment> backStack = fragmentManager.getFragments();
        Fragment top = backStack.get(backStack.size() - 1);
        if (top.getTag().equals(fragment.getClass().getCanonicalName())) {
            return;
        }
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName())
                .addToBackStack(fragment.getClass().getCanonicalName())
                .commitAllowingStateLoss();
    }

    @Override
    public void refresh() {
        // When the base fragment is current, the activity closes. The condition reduces to
        // fromMode != BATTERY, so MainActivity is opened unless the run came from battery saving.
        if (getCurrentFragment() == funcFinishFragment) {
            if (fromMode == null || fromMode != null && fromMode != FeatureType.BATTERY) {
                launchActivity(null, MainActivity.class, "self");
            }
            finish();
            return;
        }
        // This pops overlays until only the base entry is left. The references are cleared on each
        // pop so that later shows recreate the fragments.
        while (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
            if (badFragmentRef != null) {
                badFragmentRef.clear();
            }
            if (goodFragmentRef != null) {
                goodFragmentRef.clear();
            }
        }
    }

    @Override
    @Nullable
    public Fragment getCurrentFragment() {
        // The result is the last BaseFragment in the manager's list, or null when there is none.
        Fragment currentFragment = null;
        List<Fragment> backStack = fragmentManager.getFragments();
        for (Fragment fragment : backStack) {
            if (fragment instanceof BaseFragment) {
                currentFragment = fragment;
            }
        }
        return currentFragment;
    }

    @Override
    public void showRateDialog() {
        // A new fragment is created when none was cached or the cached one was reclaimed.
        if (goodFragmentRef == null || goodFragmentRef.get() == null) {
            goodFragmentRef = new SoftReference<>(new FuncGoodFragment());
        }
        showFragment(goodFragmentRef.get());
    }

    @Override
    public void showFeedbackDialog() {
        if (badFragmentRef == null || badFragmentRef.get() == null) {
            badFragmentRef = new SoftReference<>(new FuncBadFragment());
        }
        showFragment(badFragmentRef.get());
    }

    /**
     * These values come from the ad callbacks and the lifecycle, and showAd checks them before
     * displaying anything.
     */
    public AdCacheEntity adCache = null;
    public boolean adIsSync = false;
    public boolean resumed = false;
    public final void loadAd() {
        // No load starts once the activity is destroyed. The callbacks only store the loaded ad
        // and its sync flag, and an error is only logged.
        if (!destroyed) {
            AdManager.showFullscreen(this, new AdLoadCallback() {
                @Override
                public void onAdLoaded(AdCacheEntity ad) {
                    adCache = ad;
                }

                @Override
                public void onLoadFinished(boolean isSync) {
                    adIsSync = isSync;
                }

                @Override
                public void onError(int code, String text) {
                    AdManager.postLog("checkFullscreenAd: checkFullscreenAd error: " + code + ", message: " + text);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Every resume posts another attempt after 2000 ms. showAd checks resumed again, so
        // leaving within those two seconds skips the ad.
        findViewById(R.id.fragment_container).postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 2000);
    }

    public final void showAd() {
        // adCache is cleared when the ad shows, so a later resume does not show the same ad again.
        if (!destroyed && resumed && adCache != null) {
            AdManager.showCachedFullscreen(this, adCache, adListener, adIsSync);
        }
    }

    public AdDisplay adListener = new AdDisplay() {

        // Closing the ad asks the base fragment to redraw its rating row, if it has one.
        @Override
        public void dismiss() {
            funcFinishFragment.refreshRatingItem();
        }

        @Override
        public void show() {
            // Clearing the cache first stops repeat displays. An app-wide LoadAdsEvent tagged with
            // this class's name is then posted.
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, FuncFinishActivity.class.getCanonicalName()));
        }

    };

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything, after the debug line has been logged.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
