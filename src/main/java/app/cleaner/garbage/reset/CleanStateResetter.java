/*
 * Runnable that clears VersionUpdater's static scanning flag and then calls scanAllGroups, so the
 * flag is already false when that scan starts.
 */
package app.cleaner.garbage.reset;

import com.elrerix.cleaner.mvp.clean.cleaning.GarbageCleaningFragment;

import app.util.VersionUpdater;

public class CleanStateResetter implements Runnable {

    public CleanStateResetter(GarbageCleaningFragment.CleanCallback callback) {}

    @Override
    public void run() {
        VersionUpdater.scanning = false;
        VersionUpdater.scanAllGroups();
    }
}
