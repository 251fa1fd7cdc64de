package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.CleanerEvent;

import app.util.PrefsHelper;
import app.util.SystemSettingsUtils;

/**
 * Commits the mode shown in the saving-mode dialog when its save button is tapped. It stores the
 * mode's order under "saving_mode", applies it to system settings, posts a SELECT_SAVING_MODE
 * event on the default EventBus, dismisses, and then shows a toast with the mode's name.
 */
public class SavingModeClickListener implements View.OnClickListener {
    public final SavingModeDialog dialog;
    public final Context context;

    public SavingModeClickListener(SavingModeDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.putIntAsync("saving_mode", dialog.mode.order);
        SystemSettingsUtils.applyPowerSavingMode(dialog.mode.order);

        org.greenrobot.eventbus.EventBus.getDefault().post(new CleanerEvent(CleanerEvent.SELECT_SAVING_MODE, dialog.mode));

        dialog.dismiss();
        // The toast uses the stored context, not the dismissed dialog, and appends the mode's name
        // to the prefix string.
        Toast.makeText(context, context.getString(R.string.toast_saving_mode) + context.getString(dialog.mode.resId), Toast.LENGTH_SHORT).show();
    }
}
