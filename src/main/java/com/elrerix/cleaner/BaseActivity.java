/*
 * Base for activities, adding shared lifecycle work on top of AppCompatActivity. A static
 * activeCount goes up in onStart and down in onStop. Rx disposables gathered through addDisposable
 * are disposed in onDestroy, and one loading dialog is created lazily and reused. Back presses and
 * key events go first to the fragment returned by getCurrentFragment when it is a BaseFragment.
 * Permission results go to the stored callback. Non-splash activities read event extras in
 * onCreate, which feed analytics events and a once-per-day open report in onResume. Region
 * settings are applied in onCreate and again in onNewIntent.
 */
package com.elrerix.cleaner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.mvp.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;

import app.cleaner.listener.AppConstants;
import analytics.AnalyticsLogger;
import app.mvp.base.ImmersiveHelper;
import app.util.DialogBuilder;
import app.util.LocaleUtils;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.ThreadUtils;
import app.util.TimeFormatUtils;

import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is one count shared by every subclass. It is incremented per onStart and
     * decremented per onStop, and the guard keeps it from going below zero.
     */
    public static int activeCount;

    public boolean destroyed = false;
    /**
     * Null entries are dropped by addDisposable. The list is walked, not cleared, in onDestroy.
     */
    public List<Disposable> disposables = new ArrayList<>();
    /**
     * When false, every ImmersiveHelper call in start, resume, pause, stop and destroy is skipped.
     */
    public boolean immersiveEnabled = true;
    /**
     * Read from the "event_name" extra in onCreate and logged once there, only when present.
     */
    public String eventName;
    /**
     * Read from the "event_sign" extra in onCreate. onResume may set it to "self", and its value
     * at resume time is sent in the daily open event.
     */
    public String eventSign;
    public Dialog loadingDialog;
    public PermissionUtils.PermissionCallback permissionCallback;

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void initRegionSettings() {
        LocaleUtils.applySavedLanguage(this);
        //使用默认的国家码
        String defaulAreaCode = Locale.getDefault().getCountry();
        timber.log.Timber.d("defaulAreaCode===" + defaulAreaCode);
        // Only an exact "BR" country sets AppConstants.initialized to true. Any other code,
        // including an empty one, sets it false. The VIP flag is only ever cleared here, never
        // set.
        boolean b = "BR".equals(defaulAreaCode);
        AppConstants.initialized = b;
        if (b) {
            MyApplication.getUserEntity().setVip(false);
        }
    }

    public void dismissLoading() {
        DialogBuilder.dismissSafely(loadingDialog);

    }

    public void setPermissionCallback(PermissionUtils.PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * Does nothing once onDestroy has run. Otherwise it reuses the single dialog and shows it only
     * when it is not already visible, so repeated calls never stack dialogs.
     */
    public void showLoadingDialog() {
        if (destroyed) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogBuilder.createProgressDialog(BaseActivity.this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // 先传递 BACK 事件给 Fragment 处理
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseFragment) {
            // A true return consumes the back press, so the default back handling is skipped.
            boolean handled = ((BaseFragment) currentFragment).handleBackPressed();
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Nullable
    public Fragment getCurrentFragment() {
        // With this null default, back and key forwarding reaches a fragment only in subclasses
        // that override it.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        timber.log.Timber.d("Acty Life--(%s)--onCreate...", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // The comparison uses exact canonical names, so only SplashActivity itself is excluded,
        // not its subclasses.
        if (!SplashActivity.class.getCanonicalName().equals(this.getClass().getCanonicalName())) {
            Bundle bd = getIntent().getExtras();
            if (null != bd) {
                eventSign = bd.getString("event_sign");
                eventName = bd.getString("event_name");
                timber.log.Timber.d("Current event_name is: %s", eventName);
                if (eventName != null) {
                    AnalyticsLogger.getInstance().logSimpleEvent(eventName);
                }
            }
        }
        //在 API 26 上不锁定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs after super.onCreate, so the saved language is applied once the activity exists.
        initRegionSettings();
    }

    @Override
    public void onDestroy() {
        timber.log.Timber.d("Acty Life--(%s)--onDestroy...", getClass().getSimpleName());
        // Set first, so showLoadingDialog refuses to show a dialog from here on.
        destroyed = true;
        super.onDestroy();
        if (immersiveEnabled) {
            ImmersiveHelper.handleDestroy(getWindow().getDecorView());
        }
        // Disposes every collected entry whose isDisposed() returns false.
        for (Disposable disposable : disposables) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseFragment) {
            // A true return from onKeyIntercept reports the key as consumed to the framework.
            boolean handled = ((BaseFragment) currentFragment).onKeyIntercept(keyCode, event);
            if (handled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        timber.log.Timber.d("Acty Life--(%s)--onNewIntent...", getClass().getSimpleName());
        super.onNewIntent(intent);
        // Extras are not re-read here, so eventName and eventSign keep the values read in
        // onCreate.
        if (!SplashActivity.class.getCanonicalName().equals(this.getClass().getCanonicalName())) {
            initRegionSettings();
        }
        // Reapplies the AutoSize global density conversion for this activity after the new intent
        // arrives.
        AutoSize.autoConvertDensityOfGlobal(this);
    }

    @Override
    public void onPause() {
        timber.log.Timber.d("Acty Life--(%s)--onPause...", getClass().getSimpleName());
        super.onPause();
        if (immersiveEnabled) {
            ImmersiveHelper.handlePause(getWindow().getDecorView());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            // Only the first permission and its result are examined. For example, with two
            // permissions where the first is granted and the second denied, only onGranted is
            // called.
            if (grantResults.length >= 1 && permissions.length >= 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.onGranted();
                } else {
                    //未能获得该权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //用户点不再提示
                        permissionCallback.onResult();
                    } else {
                        //用户未点不再提示
                        permissionCallback.onDenied();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        timber.log.Timber.d("Acty Life--(%s)--onResume...", getClass().getSimpleName());
        super.onResume();
        if (immersiveEnabled) {
            ImmersiveHelper.handleResume(getWindow().getDecorView());
        }
        if (!SplashActivity.class.getCanonicalName().equals(this.getClass().getCanonicalName())) {
            // Consumes the HomeFragment self-open flags. Either flag marks this open as "self"
            // unless an event_sign extra already arrived, and both are then cleared, so only the
            // first non-splash activity to resume sees them.
            if (HomeFragment.selfOpenMarked || HomeFragment.selfOpenPending) {
                if (eventSign == null) {
                    eventSign = "self";
                }
                HomeFragment.selfOpenPending = false;
                HomeFragment.selfOpenMarked = false;
            }
            // Exact class comparison: any resumed activity other than MainActivity itself clears
            // mainActivityOnTop.
            if (this.getClass() != MainActivity.class) {
                HomeFragment.mainActivityOnTop = false;
            }
        }
        timber.log.Timber.d("Current event_sign is: %s", eventSign);
        // Copied into a final local so the runnable reports the sign as it was at this resume.
        final String sign = eventSign;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                long last = PrefsHelper.getLong("last_bp_open_from", 0L);
                // Reports at most once per day. A default of 0 means the first ever resume
                // reports, and the timestamp is stored before logging, so later resumes on the
                // same day return here.
                if (TimeFormatUtils.isToday(last)) {
                    return;
                }
                PrefsHelper.putLongAsync("last_bp_open_from", System.currentTimeMillis());
                Bundle b = new Bundle();
                String value;
                // Both a missing sign and an empty sign are reported as the literal text "null or
                // empty".
                if (null == sign || sign.isEmpty()) {
                    timber.log.Timber.d("event_sign == \"null or empty\"");
                    value = "null or empty";
                } else {
                    value = sign;
                }
                b.putString("open_method", value);
                AnalyticsLogger.getInstance().logEventWithBundle(b, "day_first_open_by_method");
            }
        });
    }

    @Override
    public void onStart() {
        timber.log.Timber.d("Acty Life--(%s)--onStart...", getClass().getSimpleName());
        super.onStart();
        if (immersiveEnabled) {
            ImmersiveHelper.handleStart(getWindow().getDecorView());
        }
        activeCount++;
    }

    @Override
    public void onStop() {
        timber.log.Timber.d("Acty Life--(%s)--onStop...", getClass().getSimpleName());
        super.onStop();
        if (immersiveEnabled) {
            ImmersiveHelper.handleStop(getWindow().getDecorView());
        }
        if (activeCount > 0) {
            activeCount--;
        }
    }

    /**
     * Returns the activity itself. AppListActivity's adapter uses it as the context for inflating
     * rows.
     */
    public Context getActivityContext() {
        return this;
    }

}
