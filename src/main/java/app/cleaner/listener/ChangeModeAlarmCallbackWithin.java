/*
 * Applies a chosen severity level as the activity's within mode. It stores the level's order and
 * saves it asynchronously under "within_mode". It then shows the level's label and calls
 * callDisableMode. Cancelling leaves everything unchanged.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.ChangeModeAlarmActivity;

import app.dialog.ModeSelectionListener;
import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class ChangeModeAlarmCallbackWithin implements ModeSelectionListener {
    public final ChangeModeAlarmActivity owner;

    public ChangeModeAlarmCallbackWithin(ChangeModeAlarmActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(VersionUpdater.SeverityLevel newValue) {
        ChangeModeAlarmActivity.setWithinMode(owner, newValue.order);
        // The saved value is read back from the activity right after it is set, so it equals
        // newValue.order.
        PrefsHelper.putIntAsync("within_mode", ChangeModeAlarmActivity.getWithinMode(owner));
        ChangeModeAlarmActivity.getWithinModeText(owner).setText(owner.getString(newValue.resId));
        ChangeModeAlarmActivity.callDisableMode(owner);
    }

    @Override
    public void onCancel() {

    }
}
