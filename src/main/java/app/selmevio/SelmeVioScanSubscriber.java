/*
 * Runs one scan on the scanner's behalf. It starts from the storage root and pushes path and
 * result entries into the emitter. It then pads with empty progress entries until scannedCount
 * passes batchSize, completes, and clears the scanner's scanning flag.
 */
package app.selmevio;

import androidx.annotation.NonNull;

import app.util.VersionUpdater;

import com.elrerix.cleaner.entity.SelmeVioScanEntity;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SelmeVioScanSubscriber implements ObservableOnSubscribe<SelmeVioScanEntity> {

    public final SelmeVioScanner scanner;

    public SelmeVioScanSubscriber(SelmeVioScanner selmeVioScanner) {
        scanner = selmeVioScanner;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<SelmeVioScanEntity> r) {
        String rootDir = VersionUpdater.getStorageRoot();

        // An empty root counts as unavailable: the stream fails at once and the flag is cleared so
        // startScan can run again.
        if (rootDir.isEmpty()) {
            r.onError(new Exception("root dir is empty..."));
            SelmeVioScanner.getScanning(scanner).set(false);
            return;
        }

        try {
            scanner.scanFiles(new File(rootDir), r);

            // Keep emitting empty progress entries until the minimum count is reached
            while (SelmeVioScanner.getScannedCount(scanner) <= SelmeVioScanner.getBatchSize(scanner)) {
                // cancel() has already set scanning to false, so returning here emits neither
                // completion nor error.
                if (SelmeVioScanner.getCancelled(scanner).get()) return;

                try {
                    r.onNext(new SelmeVioScanEntity(""));
                    SelmeVioScanner.nextScanCount(scanner);
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }

            r.onComplete();
            SelmeVioScanner.getScanning(scanner).set(false);

        } catch (Exception e) {
            // Errors are not pushed to an emitter whose subscriber has already disposed.
            if (!r.isDisposed()) {
                r.onError(e);
            }
            SelmeVioScanner.getScanning(scanner).set(false);
        }
    }
}
