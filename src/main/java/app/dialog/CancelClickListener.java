/*
 * Click handler for the mode picker's cancel button: it tells the dialog's listener, if one is
 * set, about the cancel, then dismisses the dialog.
 */
package app.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final ModePickerDialog dialog;

    public CancelClickListener(ModePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
        dialog.dismiss();
    }
}
