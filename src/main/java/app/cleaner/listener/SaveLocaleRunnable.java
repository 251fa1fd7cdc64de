/*
 * Saves the confirmed language's code and country, then restarts the app through the adapter's
 * activity.
 */
package app.cleaner.listener;

import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class SaveLocaleRunnable implements Runnable {
    public final ConfirmLanguageClickListener confirmListener;

    public SaveLocaleRunnable(ConfirmLanguageClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        // Both writes are synchronous, so they finish before restartApp runs and the restarted app
        // can read them.
        PrefsHelper.putStringSync("language", this.confirmListener.languageListener.language.code);
        PrefsHelper.putStringSync("country", this.confirmListener.languageListener.language.country);
        VersionUpdater.restartApp(this.confirmListener.languageListener.adapter.activity);
    }
}
