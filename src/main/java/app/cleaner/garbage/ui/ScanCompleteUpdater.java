/*
 * Runnable run at the end of a scan: unless the scan was cancelled, it may show an ad, fills and
 * hides the progress bar, and switches the result adapter into selection mode.
 */
package app.cleaner.garbage.ui;

import android.view.View;

import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment;

public class ScanCompleteUpdater implements Runnable {

    public final GarbageScanFragment.ScanTask task;

    public ScanCompleteUpdater(GarbageScanFragment.ScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Once the scan is cancelled, nothing else is touched.
        if (GarbageScanFragment.isScanCancelled(task.fragment)) return;
        if (!GarbageScanFragment.isAlreadyScanned(task.fragment)) {
            // The ad is shown only when no earlier scan result is marked.
            task.fragment.showAdIfReady();
        }
        GarbageScanFragment.getProgressBar(task.fragment).setProgress(100);
        GarbageScanFragment.getProgressBar(task.fragment).setVisibility(View.INVISIBLE);
        // Selection mode shows the group checkboxes, hides the spinners and lets group headers
        // expand.
        GarbageScanFragment.getResultAdapter(task.fragment).setSelectionMode(true);
        GarbageScanFragment.refreshItemAt(task.fragment, -1);
    }
}
