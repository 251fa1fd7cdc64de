/*
 * Screen for the low-battery power-saving feature. onCreate loads five settings from PrefsHelper,
 * initViews builds the views from them, and each change is written back asynchronously under the
 * same key. applyLowBatteryPolicy picks a power-saving mode from four inputs: the on/off switch,
 * the charging-exit flag, the battery state cached in BatteryStateUtil, and the threshold.
 * disableLowBattery switches the feature off and reapplies the mode stored under "saving_mode".
 * The static accessors at the end let the dialogs' LowBatteryCallback and RestoreModeCallback read
 * and change the chosen modes and their labels.
 */
package com.elrerix.cleaner;

import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.widget.TransableTextView;

import app.cleaner.listener.LowBatteryCallback;
import app.cleaner.listener.RestoreModeCallback;
import app.dialog.ModePickerDialog;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.SystemSettingsUtils;

import org.greenrobot.eventbus.EventBus;

public class LowBatteryAutoSaveActivity extends NoStatusBarActivity {
    public CustomNativeTemplateView nativeAdView;
    private ViewGroup rootLayout;
    private TitleView titleView;
    private SeekBar seekBar;
    private TextView valueText;
    private TextView changeModeText;
    private TextView restoreModeText;
    private ViewGroup changeModeLayout;
    private ViewGroup restoreModeLayout;
    private Switch chargingExitSwitch;
    private TransableTextView lowSwitchText;

    /**
     * Order values for the trigger and release modes; each is resolved to a label through
     * VersionUpdater.modeByOrder and passed to SystemSettingsUtils.applyPowerSavingMode.
     */
    private int changeMode;
    private int restoreMode;
    private boolean chargingExit;

    /**
     * These initial values are overwritten in onCreate from the stored preferences before any view
     * reads them.
     */
    private boolean lowBatteryEnabled = false;
    private int lowBatteryThreshold = 30;

    /**
     * Both dialogs are created on the first tap of their row and then reused for later taps.
     */
    private ModePickerDialog changeModeDialog;
    private ModePickerDialog restoreModeDialog;

    private void initViews() {
        nativeAdView = findViewById(R.id.native_ad);

        // 根布局
        rootLayout = findViewById(com.luck.picture.lib.R.id.layout);

        // 标题头
        titleView = findViewById(R.id.titleView);
        titleView.titleText.setText(getString(R.string.low_battery_automatic_save_power_text));
        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int color = getResources().getColor(R.color.startColor);
        rootLayout.setBackgroundColor(color);
        applyStatusBarColor(color);

        /**
         * 仅充电时退出设置
         */
        chargingExitSwitch = findViewById(R.id.chargingExitSwitch);
        // The state is set before the listener is attached, so seeding the switch neither writes
        // the preference nor applies the policy.
        chargingExitSwitch.setChecked(chargingExit);
        chargingExitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chargingExit = isChecked;
                PrefsHelper.putBooleanAsync("charging_exit", chargingExit);

                // Re-evaluates at once, so a charging device drops back to the release mode as
                // soon as the flag is turned on.
                applyLowBatteryPolicy();
            }
        });

        /**
         * 低电模式 -> 触发开关
         */
        lowSwitchText = findViewById(R.id.lowSwitchText);
        lowSwitchText.setText(getString(lowBatteryEnabled ? R.string.low_switch_on_text : R.string.low_switch_off_text));
        lowSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开/关切换
                lowBatteryEnabled = !lowBatteryEnabled;
                // Every toggle, on or off, also stores false under "timer_switch".
                PrefsHelper.putBooleanAsync("low_switch", lowBatteryEnabled);
                PrefsHelper.putBooleanAsync("timer_switch", false);
                lowSwitchText.setText(getString(lowBatteryEnabled ? R.string.low_switch_on_text : R.string.low_switch_off_text));

                EventBus.getDefault().post(new CleanerEvent(CleanerEvent.MODE_SWITCH));
                Toast.makeText(getApplicationContext(), getString(R.string.switch_will_work_on_next_service_type_tip_text),
                        Toast.LENGTH_SHORT).show();

                // When the toggle turns the feature off, this ends in disableLowBattery, which
                // rewrites the same keys and posts a second MODE_SWITCH event.
                applyLowBatteryPolicy();
            }
        });

        /**
         * 触发电量范围
         */
        seekBar = findViewById(R.id.seekBar);
        valueText = findViewById(R.id.valueText);
        // The int is turned into a string because TextView.setText(int) treats its argument as a
        // resource id.
        valueText.setText("" + lowBatteryThreshold);
        // Like the switch, the slider is seeded before its listener exists, so the stored value
        // (30 when unset) is not written back or treated as a change.
        seekBar.setProgress(lowBatteryThreshold);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(
                            SeekBar seekBar,
                            int progress,
                            boolean fromUser
                    ) {
                        // Runs for every step of a drag and ignores fromUser, so programmatic
                        // progress changes are handled the same way.
                        lowBatteryThreshold = progress;

                        PrefsHelper.putIntAsync("low_value", lowBatteryThreshold);
                        valueText.setText("" + progress);

                        // Any threshold change switches the feature off. For example, dragging
                        // from 30 to 25 stores each value in turn, and each step calls
                        // disableLowBattery, so the user must turn the switch on again.
                        disableLowBattery();
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) { }

                    public void onStopTrackingTouch(SeekBar seekBar) { }
                }
        );

        /**
         * 模式选择
         */
        changeModeText = findViewById(R.id.changeModeText);
        changeModeText.setText(getString(VersionUpdater.modeByOrder(changeMode).resId));

        restoreModeText = findViewById(R.id.restoreModeText);
        restoreModeText.setText(getString(VersionUpdater.modeByOrder(restoreMode).resId));

        changeModeLayout = findViewById(R.id.change_mode_layout);
        changeModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发模式
                if (changeModeDialog == null) {
                    BaseActivity activity = LowBatteryAutoSaveActivity.this;
                    changeModeDialog = new ModePickerDialog(activity);
                    // The owner is the activity, not the anonymous OnClickListener.
                    changeModeDialog.setListener(new LowBatteryCallback(LowBatteryAutoSaveActivity.this));
                }
                // The isShowing check keeps repeated taps from showing the same dialog twice.
                if (!changeModeDialog.isShowing()) { changeModeDialog.show(); }
            }
        });

        restoreModeLayout = findViewById(R.id.restore_mode_layout);
        restoreModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 解除模式
                if (restoreModeDialog == null) {
                    BaseActivity activity = LowBatteryAutoSaveActivity.this;
                    restoreModeDialog = new ModePickerDialog(activity);
                    // Same lazy create-and-reuse steps as the trigger-mode dialog, but with a
                    // RestoreModeCallback attached.
                    restoreModeDialog.setListener(new RestoreModeCallback(LowBatteryAutoSaveActivity.this));
                }
                
                if (!restoreModeDialog.isShowing()) { restoreModeDialog.show(); }
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

        // Only non-VIP users get an ad load, and only while the ad view is GONE, so a view already
        // shown is not reloaded on each resume.
        if (!MyApplication.getUserEntity().isVip()) {
            if (nativeAdView != null && nativeAdView.getVisibility() == View.GONE) {
                nativeAdView.loadAd(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_battery_auto_save);

        // Defaults when unset: threshold 30, release mode 0, both flags false; the trigger mode
        // uses getInt3 with no default given here.
        lowBatteryThreshold = PrefsHelper.getInt2("low_value", 30);
        changeMode = PrefsHelper.getInt3("change_mode");
        restoreMode = PrefsHelper.getInt2("restore_mode", 0);
        chargingExit = PrefsHelper.getBoolean2("charging_exit", false);
        lowBatteryEnabled = PrefsHelper.getBoolean2("low_switch", false);

        // initViews seeds every view from these fields, so it has to run after they are loaded.
        initViews();
    }

    /**
     * 触发省电策略
     */
    private void applyLowBatteryPolicy() {
        // Worked cases with the threshold at 30: enabled, not charging, level 20 applies
        // changeMode; level 30 is not below 30 and applies restoreMode; charging with chargingExit
        // on applies restoreMode whatever the level.
        if (lowBatteryEnabled) {
            // 充电退出省电
            if (chargingExit && BatteryStateUtil.status == BatteryManager.BATTERY_STATUS_CHARGING) {
                SystemSettingsUtils.applyPowerSavingMode(restoreMode);
            }
            else {
                // 进入省电模式
                if (BatteryStateUtil.level < lowBatteryThreshold) {
                    SystemSettingsUtils.applyPowerSavingMode(changeMode);
                }
                else {
                    SystemSettingsUtils.applyPowerSavingMode(restoreMode);
                }
            }
        }
        else {
            // 关闭时，解除所有状态
            disableLowBattery();
        }
    }

    /**
     * 关闭时的恢复逻辑
     */
    private void disableLowBattery() {
        // Forces the switch off in memory, in the preferences and in the label, whatever its state
        // was.
        lowBatteryEnabled = false;
        PrefsHelper.putBooleanAsync("low_switch", false);
        PrefsHelper.putBooleanAsync("timer_switch", false);

        lowSwitchText.setText(getString(R.string.low_switch_off_text));

        // The mode to return to is read from "saving_mode", falling back to 4 when it is unset.
        int defaultPowerSavingMode = PrefsHelper.getInt2("saving_mode", 4);

        SystemSettingsUtils.applyPowerSavingMode(defaultPowerSavingMode);

        // Posted on every disable, including each slider step.
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.MODE_SWITCH));
    }

    /**
     * These static wrappers give the callbacks access to private state. They need an activity that
     * has run initViews, because the text getters return its views.
     */
    public static void refreshLowBatteryState(LowBatteryAutoSaveActivity activity) {
        activity.applyLowBatteryPolicy();
    }

    public static int getChangeMode(LowBatteryAutoSaveActivity activity) {
        return activity.changeMode;
    }

    public static void setChangeMode(LowBatteryAutoSaveActivity activity, int changeMode) {
        activity.changeMode = changeMode;
    }

    public static TextView getChangeModeText(LowBatteryAutoSaveActivity activity) {
        return activity.changeModeText;
    }

    public static int getRestoreMode(LowBatteryAutoSaveActivity activity) {
        return activity.restoreMode;
    }

    public static void setRestoreMode(LowBatteryAutoSaveActivity activity, int restoreMode) {
        activity.restoreMode = restoreMode;
    }

    public static TextView getRestoreModeText(LowBatteryAutoSaveActivity activity) {
        return activity.restoreModeText;
    }
}
