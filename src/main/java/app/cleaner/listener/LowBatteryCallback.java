/*
 * Applies a chosen severity level as the low-battery change mode. It stores the level's order on
 * the activity and saves it asynchronously under "change_mode". It then shows the level's label
 * and refreshes the activity's low-battery state. Cancelling has no effect.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.LowBatteryAutoSaveActivity;

import app.dialog.ModeSelectionListener;
import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class LowBatteryCallback implements ModeSelectionListener {
    public final LowBatteryAutoSaveActivity owner;

    public LowBatteryCallback(LowBatteryAutoSaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(VersionUpdater.SeverityLevel newValue) {
        LowBatteryAutoSaveActivity.setChangeMode(owner, newValue.order);
        // The saved value is read back from the activity right after it is set, so it equals
        // newValue.order.
        PrefsHelper.putIntAsync("change_mode", LowBatteryAutoSaveActivity.getChangeMode(owner));
        LowBatteryAutoSaveActivity.getChangeModeText(owner).setText(owner.getString(newValue.resId));
        LowBatteryAutoSaveActivity.refreshLowBatteryState(owner);
    }

    @Override
    public void onCancel() {

    }
}
