package app.cleaner.listener;

import app.util.VersionUpdater;
import app.util.PrefsHelper;

public class SaveLocaleRunnable implements Runnable {
    public final ConfirmLanguageClickListener host;

    public SaveLocaleRunnable(ConfirmLanguageClickListener host) {
        this.host = host;
    }

    /**
     * Both values are written before restartApp, so the restarted app reads the new language and
     * country.
     */
    @Override
    public void run() {
        PrefsHelper.putStringSync("language", this.host.outer.callback.code);
        PrefsHelper.putStringSync("country", this.host.outer.callback.country);
        VersionUpdater.restartApp(this.host.outer.activityHolder.activity);
    }
}
