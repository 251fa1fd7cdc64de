package app.dialog;

import android.view.View;

/**
 * Dismisses the saving-mode dialog when its root layout is tapped, leaving the stored and applied
 * mode unchanged.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    public final SavingModeDialog dialog;

    public DialogDismissClickListener(SavingModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
