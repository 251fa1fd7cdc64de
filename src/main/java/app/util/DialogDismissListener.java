/*
 * Click listener that dismisses the bottom sheet dialog it was built with, whichever view it is
 * set on.
 */
package app.util;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DialogDismissListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DialogDismissListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
