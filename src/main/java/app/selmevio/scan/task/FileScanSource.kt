/*
 * Produces the scan stream. It walks each root through SelmeVioScanner, then pads with empty-path
 * entities until the shared count passes 500, then completes. It clears the scanner's running flag
 * on empty roots, on completion and on errors so that a later startScan can begin.
 */
package app.selmevio.scan.task

import android.text.TextUtils
import app.util.VersionUpdater
import com.elrerix.cleaner.entity.SelmeVioScanEntity
import java.io.File
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class FileScanSource(private val roots: ArrayList<String>?) :
    ObservableOnSubscribe<SelmeVioScanEntity> {
    override fun subscribe(emitter: ObservableEmitter<SelmeVioScanEntity>) {
        // A null root list falls back to the storage root; an empty list is reported as an error.
        val rootDirs = roots ?: arrayListOf(VersionUpdater.getStorageRoot())
        if (rootDirs.isEmpty()) {
            emitter.onError(Exception("root dir list is empty..."))
            SelmeVioScanner.running.set(false)
            return
        }

        try {
            for (rootDir in rootDirs) {
                // Blank root entries are skipped silently.
                if (!TextUtils.isEmpty(rootDir)) {
                    SelmeVioScanner.scanPath(File(rootDir), emitter)
                }
            }

            // Pads progress so at least 501 items count overall. After a walk that counted 200
            // children, 301 empty entities follow, 10 ms apart.
            while (SelmeVioScanner.scannedCount <= 500) {
                if (SelmeVioScanner.cancelled.get()) {
                    // Returns without onComplete and without clearing running; stopScan has
                    // already cleared it.
                    return
                }
                try {
                    emitter.onNext(SelmeVioScanEntity(""))
                    SelmeVioScanner.scannedCount++
                    Thread.sleep(10L)
                } catch (e: InterruptedException) {
                }
            }

            emitter.onComplete()
            SelmeVioScanner.running.set(false)
        } catch (e: Exception) {
            // The error is passed on only while not disposed; the running flag is cleared
            // either way.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
            SelmeVioScanner.running.set(false)
        }
    }
}
