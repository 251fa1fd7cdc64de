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

    /**
     * Creates the dialog on the first click and stores it on the view, so later clicks reuse one
     * instance.
     */
    @Override
    public void onClick(View v) {
        int position = holder.getBindingAdapterPosition();
        if (BatteryModeView.getModeManager(owner.view) == null) {
            BatteryModeView.setModeManager(owner.view, new SavingModeDialog(owner.view.getContext()));
        }

        // Dismisses before the mode changes, so the show below always starts from a hidden dialog.
        if (BatteryModeView.getModeManager(owner.view).isShowing()) {
            BatteryModeView.getModeManager(owner.view).dismiss();
        }
        // Positions are matched to each severity's value field. If none match, the previous mode
        // stays and the dialog still shows.
        if (position == VersionUpdater.SEVERITY_NONE.order) {
            BatteryModeView.getModeManager(owner.view).setMode(VersionUpdater.SEVERITY_NONE);
        } else if (position == VersionUpdater.SEVERITY_LOW.order) {
            BatteryModeView.getModeManager(owner.view).setMode(VersionUpdater.SEVERITY_LOW);
        } else if (position == VersionUpdater.SEVERITY_MEDIUM.order) {
            BatteryModeView.getModeManager(owner.view).setMode(VersionUpdater.SEVERITY_MEDIUM);
        } else if (position == VersionUpdater.SEVERITY_HIGH.order) {
            BatteryModeView.getModeManager(owner.view).setMode(VersionUpdater.SEVERITY_HIGH);
        }
        BatteryModeView.getModeManager(owner.view).show();
    }
}
