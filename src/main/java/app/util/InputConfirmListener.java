/*
 * Confirm-button listener for a bottom sheet with a single text field: on click it passes the
 * stored key and the field's current text to PairCallback.onPair, then dismisses the dialog.
 */
package app.util;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.callback2.PairCallback;

public class InputConfirmListener implements View.OnClickListener {

    public final PairCallback listener;

    public final String key;

    public final EditText inputField;

    public final BottomSheetDialog dialog;

    public InputConfirmListener(PairCallback listener, String key, EditText inputField, BottomSheetDialog dialog) {
        this.listener = listener;
        this.key = key;
        this.inputField = inputField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, and the callback runs before the dismiss, while the
        // dialog is still showing.
        listener.onPair(key, inputField.getText().toString());
        dialog.dismiss();
    }
}
