/*
 * Shows one saving-mode dialog per BatteryModeView. The dialog is created on the first tap and
 * cached on the view, then set to the mode whose order matches the tapped row.
 */
package app.mvp.base.click;

import android.view.View;

import com.elrerix.cleaner.mvp.view.BatteryModeView;

import app.dialog.SavingModeDialog;
import app.util.VersionUpdater;

public class BatteryModeClickListener implements View.OnClickListener {

    public final BatteryModeView.ModeAdapter owner;
    public final BatteryModeView.ModeHolder holder;

    public BatteryModeClickListener(BatteryModeView.ModeAdapter owner, BatteryModeView.ModeHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getBindingAdapterPosition();
        if (BatteryModeView.getSavingModeDialog(owner.view) == null) {
            BatteryModeView.setSavingModeDialog(owner.view, new SavingModeDialog(owner.view.getContext()));
        }

        // Dismissing first means a dialog that is already open is closed and shown again with the
        // new mode, rather than left as it is.
        if (BatteryModeView.getSavingModeDialog(owner.view).isShowing()) {
            BatteryModeView.getSavingModeDialog(owner.view).dismiss();
        }
        // The position is compared with each mode's order in turn, and the first match wins. A
        // position that matches none, such as -1, keeps whatever mode the dialog last had and
        // still shows it.
        if (position == VersionUpdater.SMART_MODE.order) {
            BatteryModeView.getSavingModeDialog(owner.view).setMode(VersionUpdater.SMART_MODE);
        } else if (position == VersionUpdater.MAX_STANDBY_MODE.order) {
            BatteryModeView.getSavingModeDialog(owner.view).setMode(VersionUpdater.MAX_STANDBY_MODE);
        } else if (position == VersionUpdater.SLEEP_MODE.order) {
            BatteryModeView.getSavingModeDialog(owner.view).setMode(VersionUpdater.SLEEP_MODE);
        } else if (position == VersionUpdater.CURRENT_MODE.order) {
            BatteryModeView.getSavingModeDialog(owner.view).setMode(VersionUpdater.CURRENT_MODE);
        }
        BatteryModeView.getSavingModeDialog(owner.view).show();
    }
}
