package app.dialog;

import android.view.View;

/**
 * Dismisses the saving-mode dialog when its close icon is tapped; nothing is saved or applied.
 */
public class DialogCloseClickListener implements View.OnClickListener {
    public final SavingModeDialog dialog;

    public DialogCloseClickListener(SavingModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
