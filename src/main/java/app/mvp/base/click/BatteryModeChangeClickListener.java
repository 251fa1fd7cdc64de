/*
 * Opens the screen that matches the tapped row of the mode-change list, then asks the owning view
 * to refresh its selection.
 */
package app.mvp.base.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrerix.cleaner.ChangeModeAlarmActivity;
import com.elrerix.cleaner.LowBatteryAutoSaveActivity;
import com.elrerix.cleaner.mvp.view.BatteryModeChangeView;

public class BatteryModeChangeClickListener implements View.OnClickListener {

    public final BatteryModeChangeView.ModeChangeAdapter owner;
    public final BatteryModeChangeView.ModeChangeHolder holder;

    public BatteryModeChangeClickListener(BatteryModeChangeView.ModeChangeAdapter owner, BatteryModeChangeView.ModeChangeHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Row 0 opens LowBatteryAutoSaveActivity and row 1 opens ChangeModeAlarmActivity. Any
        // other position, including -1 for an unbound holder, starts nothing, but the selection is
        // still refreshed.
        int position = holder.getBindingAdapterPosition();
        if (position == 0) {
            startActivitySafely(owner.view.getContext(), new Intent(owner.view.getContext(), LowBatteryAutoSaveActivity.class));
        } else if (position == 1) {
            startActivitySafely(owner.view.getContext(), new Intent(owner.view.getContext(), ChangeModeAlarmActivity.class));
        }
        owner.view.updateSelection();
    }

    /**
     * Writes a fixed trace line to a logger, does nothing for a null intent, and otherwise calls
     * startActivity directly.
     */
    public static void startActivitySafely(Context context, Intent intent){com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if (intent == null){return;}context.startActivity(intent);}
}
