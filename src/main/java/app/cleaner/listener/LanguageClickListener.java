/*
 * Handles a click on one language row. Clicking the row of the current language does nothing. Any
 * other row opens a notice dialog whose cancel button just dismisses it. Its confirm button saves
 * the row's language and restarts the app.
 */
package app.cleaner.listener;

import android.view.View;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.LanguageActivity;
import com.elrerix.cleaner.R;

import app.dialog.TitleContentDialog;
import app.util.LocaleUtils;

public class LanguageClickListener implements View.OnClickListener {
    public final LocaleUtils.LanguageOption language;
    public final boolean selected;
    public final LanguageActivity.LanguageAdapter adapter;

    public LanguageClickListener(LanguageActivity.LanguageAdapter languageAdapter, boolean selected, LocaleUtils.LanguageOption language) {
        this.adapter = languageAdapter;
        this.selected = selected;
        this.language = language;
    }

    @Override
    public void onClick(View v) {
        // Returning here avoids a pointless restart when the tapped language is already active.
        if (selected) return;

        BaseActivity activity = this.adapter.activity;
        // The dialog uses the adapter's activity as its context, and every label comes from string
        // resources.
        TitleContentDialog dialog = new TitleContentDialog(activity);
        dialog.titleView.setText(this.adapter.activity.getString(R.string.notice));
        dialog.contentView.setText(R.string.language_change_notice_content);
        dialog.leftButton.setText(this.adapter.activity.getString(R.string.cancel));
        dialog.rightButton.setText(this.adapter.activity.getString(R.string.confirm));
        // Left button cancels the change.
        dialog.leftButton.setOnClickListener(new DismissDialogListener(this, dialog));
        // The right button gets this listener so the confirm path can later read its language and
        // adapter.
        dialog.rightButton.setOnClickListener(new ConfirmLanguageClickListener(LanguageClickListener.this, dialog));
        dialog.show();
    }
}
