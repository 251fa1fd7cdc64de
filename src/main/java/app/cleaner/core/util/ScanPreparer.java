package app.cleaner.core.util;

import timber.log.Timber;

/**
 * Called by the new-user guide right before its app scan starts. The junk scan itself was already
 * started by the splash (SplashActivity.goToGuide), and the guide's own list is built by
 * NewUserGuideActivity.startScan, so nothing is left to set up here beyond recording the step.
 */
public class ScanPreparer {
    public static void init() {
        Timber.d("guide scan: init");
    }

    public static void prepare() {
        Timber.d("guide scan: prepare");
    }
}
