/*
 * Applies a chosen severity level as the restore mode. It stores the level's order on the activity
 * and saves it asynchronously under "restore_mode". It then shows the level's label and refreshes
 * the activity's low-battery state. Cancelling leaves the settings unchanged.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.LowBatteryAutoSaveActivity;

import app.dialog.ModeSelectionListener;
import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class RestoreModeCallback implements ModeSelectionListener {
    public final LowBatteryAutoSaveActivity owner;

    public RestoreModeCallback(LowBatteryAutoSaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(VersionUpdater.SeverityLevel newValue) {
        LowBatteryAutoSaveActivity.setRestoreMode(owner, newValue.order);
        // The saved value is read back from the activity right after it is set, so it equals
        // newValue.order.
        PrefsHelper.putIntAsync("restore_mode", LowBatteryAutoSaveActivity.getRestoreMode(owner));
        LowBatteryAutoSaveActivity.getRestoreModeText(owner).setText(owner.getString(newValue.resId));
        LowBatteryAutoSaveActivity.refreshLowBatteryState(owner);
    }

    @Override
    public void onCancel() {

    }
}
