/*
 * Runs the whole garbage-cleaning flow in one activity by swapping pages into a single fragment
 * holder: init shows the scan page, startCleaning replaces it with the cleaning page,
 * showCleanResult replaces that with the result page, and finishClean leaves for the finish
 * screen. Each page receives its input as a Bundle argument set before showFragment commits it.
 * init also schedules or cancels the repeating "CLEANED" reminder alarm, based on the push
 * strategy and a preference. fragmentManager is assigned in init, so no page can be shown before
 * onCreate has run it.
 */
package com.elrerix.cleaner.mvp.clean;

import android.app.AlarmManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.mvp.clean.cleaning.GarbageCleaningFragment;
import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import app.cleaner.listener.AppConstants;
import app.guide.GuideCallback;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

public class GarbageCleanActivity extends NoStatusBarActivity implements GuideCallback {

    /**
     * Three hours by default. The field is static, so every instance shares it, and init
     * overwrites it whenever the "CLEANED" strategy is active.
     */
    public static long cleanAlarmInterval = AlarmManager.INTERVAL_HOUR * 3;
    public FragmentManager fragmentManager;//fragment管理者

    /**
     * 垃圾扫描到清理过程结束.
     */
    @Override
    public void showCleanResult(long cleanedSize) {
        GarbageResultFragment garbageResultFragment = new GarbageResultFragment();
        Bundle bundle = new Bundle();
        // GarbageResultFragment.onViewCreated reads this same key back into its cleanedSize.
        bundle.putLong("default_key", cleanedSize);
        garbageResultFragment.setArguments(bundle);
        showFragment(garbageResultFragment);
    }

    @Override
    public void finishClean(long cleanedSize) {
        // The home screen is flagged for refresh before the finish screen is launched and this
        // activity finishes.
        prepareExit();
        FuncFinishActivity.launch(this, this, AppConstants.FeatureType.CLEAN, FileSizeUtils.formatFileSize(cleanedSize));
        finish();
        // Called after finish so the slide animation applies to leaving this screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Marks the home screen for refresh before the finish screen opens, as the other function
     * screens do before FuncFinishActivity.launch.
     */
    public void prepareExit() {
        HomeFragment.needRefresh = true;
    }

    //显示Fragment页面
    public void showFragment(BaseFragment baseFragment) {
        // Each page replaces the previous one and goes on the back stack under its canonical class
        // name. commitAllowingStateLoss lets the transaction go through even after the activity's
        // state has been saved.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_holder, baseFragment, baseFragment.getClass().getCanonicalName())
                .addToBackStack(baseFragment.getClass().getCanonicalName())
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public Fragment getCurrentFragment() {
        // Keeps overwriting, so the result is the last BaseFragment in getFragments order. It is
        // null when no BaseFragment is attached.
        Fragment lastFragment = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                lastFragment = fragment;
            }
        }
        return lastFragment;
    }

    public final void init() {
        fragmentManager = getSupportFragmentManager();
        String scan = getIntent().getStringExtra("scan");
        GarbageScanFragment garbageScanFragment = new GarbageScanFragment();
        // A missing or empty extra becomes the literal text "null", so the scan page always
        // receives a non-empty value.
        if (TextUtils.isEmpty(scan)) {
            scan = "null";
        }
        Bundle bundle = new Bundle();
        bundle.putString("scan", scan);
        garbageScanFragment.setArguments(bundle);
        showFragment(garbageScanFragment);

        //注册清理提醒
        if (PushStrategyUpdate.findStrategy("CLEANED") != null && !PushStrategyUpdate.findStrategy("CLEANED").getPaused() &&
                PrefsHelper.getBoolean2("garbageAlarm", true)) {
            // The strategy interval is in minutes and is converted to milliseconds. For example,
            // 90 gives 60 * 90 * 1000 = 5,400,000 ms.
            cleanAlarmInterval = 60L * PushStrategyUpdate.findStrategy("CLEANED").getIntervaled() * 1000L;
            // The first trigger is the current elapsed-realtime instant, and it repeats every
            // cleanAlarmInterval after that.
            PushStrategyUpdate.scheduleElapsedAlarm(this, "CLEANED", SystemClock.elapsedRealtime(), cleanAlarmInterval);
        } else {
            // Reached when the strategy is absent, paused, or the "garbageAlarm" preference is
            // false.
            PushStrategyUpdate.cancelAlarm(this, "CLEANED");
        }
    }

    /**
     * 进入清理中页面
     */
    @Override
    public void startCleaning(long selectedSize) {
        GarbageCleaningFragment garbageCleaningFragment = new GarbageCleaningFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("selectedSize", selectedSize);
        garbageCleaningFragment.setArguments(bundle);
        showFragment(garbageCleaningFragment);
    }

    @Override
    public String getEventSign() {
        return eventSign;
    }

    @Override
    public void onBackPressed() {
        // Back never pops the fragment back stack here. It always opens MainActivity and closes
        // this flow.
        launchActivity(null, MainActivity.class, "self");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_clean);
        StatusBarUtil.setTransparentStatusBar(this, Color.TRANSPARENT, null);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default handling runs first. Back is redirected to onBackPressed only when the
        // superclass left the key unhandled.
        boolean handled = super.onKeyDown(keyCode, event);
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return handled;
    }
}
