package app.dialog;

import android.view.View;

/**
 * Dismisses a CancelableDialog from its close icon, but only while the dialog's cancelable flag is
 * set; otherwise taps are ignored.
 */
public class ImageCloseClickListener implements View.OnClickListener {
    public final CancelableDialog dialog;

    public ImageCloseClickListener(CancelableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelable) {
            dialog.dismiss();
        }
    }
}
