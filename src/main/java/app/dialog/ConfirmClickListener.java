package app.dialog;

import android.view.View;

/**
 * Reports the mode the wheel last set, or SMART_MODE if the wheel never reported one.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final ModePickerDialog dialog;
    public ConfirmClickListener(ModePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onSelect(dialog.mode);
        }
        dialog.dismiss();
    }
}
