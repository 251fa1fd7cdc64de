package app.dialog;

import android.view.View;

/**
 * Dismisses a CancelableDialog from its confirm button, but only while the dialog is cancelable;
 * taps otherwise do nothing.
 */
public class TextCloseClickListener implements View.OnClickListener {
    public final CancelableDialog dialog;

    public TextCloseClickListener(CancelableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelable) {
            dialog.dismiss();
        }
    }
}
