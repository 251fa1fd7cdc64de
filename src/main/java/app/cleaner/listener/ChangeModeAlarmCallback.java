/*
 * Applies a chosen severity level as the activity's outside mode. It stores the level's order on
 * the activity and saves it asynchronously under "outside_mode". It then shows the level's label
 * and calls callDisableMode. Cancelling changes nothing.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.ChangeModeAlarmActivity;

import app.dialog.ModeSelectionListener;
import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class ChangeModeAlarmCallback implements ModeSelectionListener {
    public final ChangeModeAlarmActivity owner;

    public ChangeModeAlarmCallback(ChangeModeAlarmActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(VersionUpdater.SeverityLevel newValue) {
        ChangeModeAlarmActivity.setOutsideMode(owner, newValue.order);
        // The saved value is read back from the activity right after it is set, so it matches
        // newValue.order.
        PrefsHelper.putIntAsync("outside_mode", ChangeModeAlarmActivity.getOutsideMode(owner));
        ChangeModeAlarmActivity.getOutsideModeText(owner).setText(owner.getString(newValue.resId));
        ChangeModeAlarmActivity.callDisableMode(owner);
    }

    @Override
    public void onCancel() {

    }
}
