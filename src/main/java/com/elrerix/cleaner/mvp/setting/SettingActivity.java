/*
 * Holds a Fahrenheit switch and a charge-lock switch whose starting states come from boolean
 * preferences. Flipping Fahrenheit sets BatteryStateUtil's shared flag, saves it, posts
 * TempUnitChangeEvent and refreshes the badge. Turning charge lock on saves it right away only
 * when hasChargeLockPermission passes. Otherwise a LoadingIndicator dialog offers overlay,
 * floating-window and background-start permission buttons, and their results return through
 * permissionResult and onActivityResult codes 16 and 17. When a grant leaves the dialog with
 * nothing pending, permissionGranted is set and the dialog dismissed; its dismiss listener then
 * saves the lock as on, or resets the switch to off with skipNextChange set so that
 * onCheckedChanged ignores the reset.
 */
package com.elrerix.cleaner.mvp.setting;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.eventbus.TempUnitChangeEvent;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import app.dialog.LoadingIndicator;
import app.util.AutoStartSettings;
import app.util.DialogBuilder;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import com.lzf.easyfloat.interfaces.OnPermissionResult;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Settings for the temperature unit and the charge lock.
 */
public class SettingActivity extends NoStatusBarActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnPermissionResult {
    public TitleView titleView;
    public SwitchCompat fahrenheitSwitch;
    public ViewGroup fahrenheitRow;
    public ViewGroup chargeLockRow;
    public SwitchCompat chargeLockSwitch;
    public CustomNativeTemplateView adView;
    /**
     * Set just before the charge-lock switch is reset programmatically, and cleared by the next
     * onCheckedChanged call for that switch.
     */
    public boolean skipNextChange = false;
    public LoadingIndicator chargeLockDialog;
    /**
     * Written by onChargeLockToggled, permissionResult and onActivityResult, and read by the
     * dialog's dismiss listener to decide whether to save the lock.
     */
    public boolean permissionGranted = false;

    public final void init() {
        adView = findViewById(R.id.ad_view);
        titleView = findViewById(R.id.setting_title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.setting));
        titleView.backIcon.setOnClickListener(v -> finish());
        fahrenheitRow = findViewById(R.id.fahrenheit_row);
        fahrenheitRow.setOnClickListener(this);
        fahrenheitSwitch = findViewById(R.id.fahrenheit_switch);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged.
        fahrenheitSwitch.setChecked(PrefsHelper.getBoolean2("is_fahrenheit", false));
        fahrenheitSwitch.setOnCheckedChangeListener(this);
        chargeLockRow = findViewById(R.id.charge_lock_row);
        chargeLockSwitch = findViewById(R.id.charge_lock_switch);
        chargeLockSwitch.setChecked(PrefsHelper.getBoolean2("charge_lock_open", false));
        chargeLockRow.setOnClickListener(this);
        chargeLockSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the Fahrenheit row opens NotifySettingActivity; the unit itself changes only
            // through the switch.
            case R.id.fahrenheit_row:
                launchActivity(null, NotifySettingActivity.class, "self");
                break;
            case R.id.charge_lock_row:
                // Setting the switch fires onCheckedChanged, which does the actual enable or
                // disable work.
                chargeLockSwitch.setChecked(!chargeLockSwitch.isChecked());
                break;
        }
    }

    /**
     * Turning the lock on is saved right away only when permissions already pass; otherwise saving
     * waits for the dialog's dismiss listener.
     */
    public final void onChargeLockToggled(boolean checked) {
        if (checked) {
            permissionGranted = hasChargeLockPermission();
            if (permissionGranted) enableChargeLock();
            else showChargeLockDialog();
        } else {
            disableChargeLock();
        }
    }

    public final void disableChargeLock() {
        // The preference is cleared before the keyguard call, so it stays off even if that call
        // throws; any exception is only logged.
        PrefsHelper.putBooleanSync("charge_lock_open", false);
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("");
            keyguardLock.reenableKeyguard();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public final boolean isPermissionGranted() {
        return permissionGranted;
    }

    // Xiaomi and Vivo devices need extra permissions before the overlay check
    public final boolean hasChargeLockPermission() {
        // A Xiaomi device must allow background starts and floating windows, a Vivo device must
        // allow floating windows, and every device must have overlay permission. For example, a
        // Xiaomi device without background-start permission returns false before the other checks
        // run.
        if (AutoStartSettings.getInstance(this).isXiaomi()) {
            if (!PermissionUtils.isBackgroundStartAllowed(this)) {
                return false;
            }
        }
        if (AutoStartSettings.getInstance(this).isXiaomi() || AutoStartSettings.getInstance(this).isVivo()) {
            if (!PermissionUtils.isFloatingWindowAllowed(this)) {
                return false;
            }
        }
        return PermissionUtils.isOverlayGranted(this);
    }

    public final void enableChargeLock() {
        PrefsHelper.putBooleanSync("charge_lock_open", true);
    }

    public final void showChargeLockDialog() {
        // Dismisses any copy that is already showing. The dialog is created only once and then
        // reused, so its listeners are set only on the first call.
        DialogBuilder.dismissSafely(chargeLockDialog);
        if (chargeLockDialog == null) {
            chargeLockDialog = DialogBuilder.createLoadingIndicator(this);
            chargeLockDialog.setCanceledOnTouchOutside(false);
            chargeLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, whether it comes from a grant or from the user
                    // closing the dialog.
                    if (isPermissionGranted()) {
                        enableChargeLock();
                    } else {
                        // The flag must be set before setChecked(false). Otherwise the reset would
                        // call disableChargeLock, although the lock was never saved as on.
                        skipNextChange = true;
                        chargeLockSwitch.setChecked(false);
                    }
                }
            });
            chargeLockDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Requests overlay permission through EasyFloat with this activity as the
                        // OnPermissionResult, so the answer arrives in permissionResult.
                        case R.id.btn1:
                            com.lzf.easyfloat.permission.PermissionUtils.requestPermission(SettingActivity.this, SettingActivity.this);
                            break;
                        case R.id.btn2:
                            // Asks for the floating-window permission with request code 17: Xiaomi
                            // opens the MIUI permission editor, Vivo opens app details if an
                            // intent exists, and other devices do nothing.
                            if (AutoStartSettings.getInstance(SettingActivity.this).isXiaomi()) {
                                AutoStartSettings.getInstance(SettingActivity.this).openMiuiPermissionEditor(17);
                            } else if (AutoStartSettings.getInstance(SettingActivity.this).isVivo()) {
                                Intent intent = AutoStartSettings.getInstance(SettingActivity.this).appDetailsIntent();
                                if (intent != null) {
                                    SettingActivity.this.startActivityForResult(intent, 17);
                                }
                            }
                            break;
                        case R.id.btn3:
                            // Request code 16 is the background-start permission, checked again in
                            // onActivityResult.
                            AutoStartSettings.getInstance(SettingActivity.this).openMiuiPermissionEditor(16);
                            break;
                    }
                }
            });
        }
        chargeLockDialog.show();
    }

    @Override
    public void permissionResult(boolean isConfirmed) {
        if (chargeLockDialog != null) {
            chargeLockDialog.setOverlayGranted(isConfirmed);
            // Closes the dialog only when overlay was confirmed and the dialog reports no other
            // pending permission.
            if (isConfirmed && chargeLockDialog.getPendingCount() == 0) {
                permissionGranted = true;
                DialogBuilder.dismissSafely(chargeLockDialog);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean granted = false;
        // Codes 16 and 17 match the requests made by btn3 and btn2. Each case records its grant on
        // the dialog and dismisses the dialog once nothing is pending, and returns early when no
        // dialog exists.
        switch (requestCode) {
            case 16:
                granted = PermissionUtils.isBackgroundStartAllowed(this);
                if (chargeLockDialog == null) return;
                chargeLockDialog.setBackgroundStartGranted(granted);
                if (granted && chargeLockDialog.getPendingCount() == 0) {
                    permissionGranted = true;
                    DialogBuilder.dismissSafely(chargeLockDialog);
                }
                break;
            case 17:
                granted = PermissionUtils.isFloatingWindowAllowed(this);
                if (chargeLockDialog == null) return;
                chargeLockDialog.setFloatingWindowGranted(granted);
                if (granted && chargeLockDialog.getPendingCount() == 0) {
                    permissionGranted = true;
                    DialogBuilder.dismissSafely(chargeLockDialog);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the dialog when the user comes back from a system settings screen, so it shows
        // the current permission state.
        if (chargeLockDialog != null && chargeLockDialog.isShowing()) chargeLockDialog.refresh();
        if (!MyApplication.getUserEntity().isVip() && adView != null) {
            if (adView.getVisibility() == View.GONE) adView.loadAd(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == fahrenheitSwitch) {
            Timber.d("ready change to %s unit ... ", getString(isChecked ? R.string.fahrenheit : R.string.celsius));
            // The shared flag is set before the event is posted, so subscribers that read it get
            // the new unit.
            BatteryStateUtil.fahrenheit.set(isChecked);
            PrefsHelper.putBooleanSync("is_fahrenheit", isChecked);
            EventBus.getDefault().post(new TempUnitChangeEvent());
            PushStrategyUpdate.refreshBadge(this);
        } else if (buttonView == chargeLockSwitch) {
            // Ignore the change made when the switch is reset after a denied permission
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
            onChargeLockToggled(isChecked);
        }
    }
}
