/*
 * Runnable that maps the fragment's scanned count to the progress bar, shows an ad once the count
 * reaches 450, and returns early if the scan has stopped.
 */
package app.cleaner.garbage.ui;

import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment;

public class ScanProgressUpdater implements Runnable {

    public final GarbageScanFragment.ScanTask task;

    public ScanProgressUpdater(GarbageScanFragment.ScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (GarbageScanFragment.isScanStopped(task.fragment)) return;
        if (GarbageScanFragment.getScannedCount(task.fragment) >= 450 && !GarbageScanFragment.isAlreadyScanned(task.fragment)) {
            task.fragment.showAdIfReady();
        }
        // The count is scaled against 500, so 250 gives 50 and 500 gives 100.
        int progress = (int) (GarbageScanFragment.getScannedCount(task.fragment) * 100f / 500f);
        // Progress is capped at 99 here, leaving 100 for ScanCompleteUpdater once the scan
        // actually ends.
        GarbageScanFragment.getProgressBar(task.fragment).setProgress((progress >= 100) ? 99 : progress);
    }
}
