/*
 * Routes a launcher-shortcut intent to a feature screen. The intent action picks the target class.
 * Users who have not agreed to the policy are sent to SplashActivity instead. For the accelerate
 * and battery targets, usage access is checked first: if no usage stats can be read, the system
 * usage-access settings open for a result. When a target is known, it is launched single-top with
 * the incoming event_sign, or "self", and this activity finishes.
 */
package com.elrerix.cleaner;

import android.app.usage.UsageStats;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import analytics.AnalyticsLogger;
import app.util.AppUtils;
import app.util.PrefsHelper;
import logging.core.AppLogger;

public class ShortCutRouterActivity extends NoStatusBarActivity implements CancelAdapt {
    public static final String TAG = ShortCutRouterActivity.class.getSimpleName();
    /**
     * The action strings are read from resources once, when the class is initialised.
     */
    public static final String ACTION_CLEAN = MyApplication.getDatabaseContext().getString(R.string.shortcut_action_clean);
    public static final String ACTION_ACCELERATE = MyApplication.getDatabaseContext().getString(R.string.shortcut_action_accelerate);
    public static final String ACTION_SAVE_BATTERY = MyApplication.getDatabaseContext().getString(R.string.shortcut_action_battery);
    public static final String ACTION_COOL_CPU = MyApplication.getDatabaseContext().getString(R.string.shortcut_action_cpu);

    private static final int REQUEST_CODE_USAGE_ACCESS_PERMISSION = 2;

    /**
     * Stays null when the action matches none of the four actions.
     */
    public Class targetClass = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<UsageStats> usageStatsList = AppUtils.getUsageStatsList(this);

        // Coming back from the usage-access screen with still no readable stats finishes without
        // launching. Any other result logs the grant and opens the target.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS_PERMISSION && usageStatsList.size() <= 0) {
            finish();
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_useage_grant");
            launchActivity(Intent.FLAG_ACTIVITY_SINGLE_TOP, targetClass, "self");
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        boolean needUsageStatPermission = false;
        String action = getIntent().getAction();

        String sign = "action= " + action;

        if (!ACTION_CLEAN.equals(action)) {
            if (ACTION_ACCELERATE.equals(action)) {
                targetClass = AccelerateActivity.class;
                needUsageStatPermission = true;
            } else if (ACTION_SAVE_BATTERY.equals(action)) {
                targetClass = SavingBatteryActivity.class;
                needUsageStatPermission = true;
            } else if (ACTION_COOL_CPU.equals(action)) {
                targetClass = CpuCoolerActivity.class;
                needUsageStatPermission = false;
            }
        } else {
            targetClass = GarbageCleanActivity.class;
            needUsageStatPermission = false;
        }

        boolean agreed = PrefsHelper.getBoolean2("policy_agree", false);

        // A missing policy agreement overrides the chosen target and skips the usage-access check.
        if (!agreed) {
            targetClass = SplashActivity.class;
        } else if (needUsageStatPermission) {
            List<UsageStats> usageStatsList = AppUtils.getUsageStatsList(this);

            if (usageStatsList.size() == 0) {
                // If the settings screen cannot be opened, the stack trace is printed and the
                // method still returns without launching.
                try {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            REQUEST_CODE_USAGE_ACCESS_PERMISSION);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                return;
            }
        }

        // When the action is unknown, targetClass stays null, this block is skipped, and nothing
        // is launched.
        if (targetClass != null) {
            Bundle bundle = getIntent().getExtras();
            String eventSign = getIntent().getStringExtra("event_sign");
            // A missing or empty extra falls back to "self".
            if (eventSign == null || eventSign.isEmpty()) {
                eventSign = "self";
            }

            AppLogger.debug("event sign = %s", eventSign);
            launchActivity(Intent.FLAG_ACTIVITY_SINGLE_TOP, targetClass, eventSign);
            finish();
        }
    }
}
