/*
 * Cancel button of the language-change dialog. It only dismisses the dialog it was built with.
 */
package app.cleaner.listener;

import android.view.View;

import app.dialog.TitleContentDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final TitleContentDialog dialog;

    /**
     * The LanguageClickListener argument is not stored.
     */
    public DismissDialogListener(LanguageClickListener languageClickListener, TitleContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
