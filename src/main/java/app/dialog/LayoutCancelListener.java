package app.dialog;

import android.view.View;

/**
 * Treats a tap on the mode picker's root layout as a cancel: the listener, if any, gets onCancel
 * before the dialog dismisses.
 */
public class LayoutCancelListener implements View.OnClickListener {
    public final ModePickerDialog dialog;
    public LayoutCancelListener(ModePickerDialog dialog) {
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
