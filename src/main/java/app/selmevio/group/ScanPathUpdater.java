/*
 * Writes the fragment's status text followed by the scanned path into the fragment's path view,
 * with each occurrence of the storage root plus "/" removed. If the root is R, then R/DCIM/a.jpg
 * shows as DCIM/a.jpg. It sets view text, so it has to run on the UI thread.
 */
package app.selmevio.group;

import android.widget.TextView;

import com.elrerix.cleaner.mvp.selmevio.scan.SelmeVioScanFragment;

import app.util.VersionUpdater;

public class ScanPathUpdater implements Runnable {

    public final SelmeVioScanFragment.PathOwner owner;
    public final String path;

    public ScanPathUpdater(SelmeVioScanFragment.PathOwner owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        TextView view = SelmeVioScanFragment.getFilePathView(this.owner.fragment);
        String text = SelmeVioScanFragment.getStatusText(this.owner.fragment) + path.replace(VersionUpdater.getStorageRoot() + "/", "");

        view.setText(text);
    }
}
