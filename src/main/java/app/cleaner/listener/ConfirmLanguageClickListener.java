/*
 * Confirm button of the language-change dialog. It hands a SaveLocaleRunnable to
 * ThreadUtils.execute, which saves the chosen language and restarts the app.
 */
package app.cleaner.listener;

import android.view.View;

import app.dialog.TitleContentDialog;
import app.util.ThreadUtils;

public class ConfirmLanguageClickListener implements View.OnClickListener {
    public final TitleContentDialog dialog;
    public final LanguageClickListener languageListener;

    public ConfirmLanguageClickListener(LanguageClickListener languageClickListener, TitleContentDialog dialog) {
        this.languageListener = languageClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ThreadUtils.execute(new SaveLocaleRunnable(this));
        // The dialog is dismissed at once, without waiting for the runnable to finish.
        this.dialog.dismiss();
    }
}
