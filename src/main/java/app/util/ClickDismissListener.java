/*
 * Wraps a click listener so the wrapped handler runs first and the dialog is dismissed after it;
 * if the handler throws, dismiss is never reached.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class ClickDismissListener implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final Dialog dialog;

    public ClickDismissListener(View.OnClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        clickListener.onClick(view);
        dialog.dismiss();
    }
}
