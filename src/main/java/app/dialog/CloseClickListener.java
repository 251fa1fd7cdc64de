/*
 * Click handler for the mode picker's close icon; it reports a cancel to the dialog's listener
 * when one is set, then dismisses.
 */
package app.dialog;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final ModePickerDialog dialog;
    public CloseClickListener(ModePickerDialog dialog) {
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
