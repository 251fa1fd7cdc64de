/*
 * Runs the file scan and the deletion of checked entries as Rx streams, using process-wide state.
 * startScan resets the flags and subscribes FileScanSource, which calls scanPath to walk each
 * root. stopScan sets cancelled so the walk and the padding end early. The remove methods hand
 * groups to GroupCleaner or ListCleaner. The is*File checks map a path's detected type code to a
 * category.
 */
package app.selmevio.scan.task

import app.util.FileSizeUtils
import app.util.FileTypeUtils
import app.util.FileUtils2
import app.util.RxUtils
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.SelmeVioScanEntity
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import timber.log.Timber

object SelmeVioScanner {
    /**
     * Set by startScan; cleared by stopScan and by FileScanSource on completion, empty roots or
     * error.
     */
    val running = AtomicBoolean(false)
    val cancelled = AtomicBoolean(false)
    /**
     * Counts emitted children and padding entities. Values up to 500 keep the 10 ms pacing, and
     * FileScanSource pads until the count exceeds 500.
     */
    var scannedCount = 0L

    fun startScan(observer: Observer<SelmeVioScanEntity>, roots: ArrayList<String>? = null) {
        // A call while a scan is running is ignored, and its observer receives no events.
        if (running.get()) {
            return
        }
        cancelled.set(false)
        running.set(true)
        scannedCount = 0L
        Observable.create(FileScanSource(roots))
            .compose(RxUtils.singleComputeToMain<SelmeVioScanEntity>())
            .subscribe(observer)
    }

    fun stopScan() {
        cancelled.set(true)
        running.set(false)
    }

    fun removeSelectedInGroup(
        group: SelmeVioEntityGroup?,
        filterKeyword: String?,
        observer: Observer<SelmeVioEntityGroup>
    ) {
        // A null group completes the observer at once, with no onNext.
        if (group == null) {
            observer.onComplete()
            return
        }
        Observable.just(group)
            .map(GroupCleaner(group, filterKeyword))
            .compose(RxUtils.singleComputeToMain<SelmeVioEntityGroup>())
            .subscribe(observer)
    }

    fun removeSelectedInGroups(
        groups: ArrayList<SelmeVioEntityGroup>?,
        observer: Observer<ArrayList<SelmeVioEntityGroup>>
    ) {
        // A null or empty list completes with no onNext, so observers must handle completion
        // without data.
        if (groups == null || groups.isEmpty()) {
            observer.onComplete()
            return
        }
        Observable.just(groups)
            .map(ListCleaner)
            .compose(RxUtils.singleComputeToMain<ArrayList<SelmeVioEntityGroup>>())
            .subscribe(observer)
    }

    /**
     * Only existing regular files are checked. Directories, null files and undetected types give
     * false.
     */
    fun isPackageFile(file: File?): Boolean {
        if (file != null && file.isFile) {
            val format = FileTypeUtils.getFileType(file.absolutePath)
            if (format != null) {
                return FileTypeUtils.isPackageType(format.code)
            }
        }
        return false
    }

    fun isVideoFile(file: File?): Boolean {
        if (file != null && file.isFile) {
            val format = FileTypeUtils.getFileType(file.absolutePath)
            if (format != null) {
                return FileTypeUtils.isVideoType(format.code)
            }
        }
        return false
    }

    fun isImageFile(file: File?): Boolean {
        if (file != null && file.isFile) {
            val format = FileTypeUtils.getFileType(file.absolutePath)
            if (format != null) {
                return FileTypeUtils.isImageType(format.code)
            }
        }
        return false
    }

    fun isAudioFile(file: File?): Boolean {
        if (file != null && file.isFile) {
            val format = FileTypeUtils.getFileType(file.absolutePath)
            if (format != null) {
                return FileTypeUtils.isAudioType(format.code)
            }
        }
        return false
    }

    fun scanPath(file: File?, emitter: ObservableEmitter<SelmeVioScanEntity>) {
        scanFileTree(file, emitter)
    }

    /**
     * Walks the tree under [file], emitting every child path and an entity for each recognized file.
     */
    private fun scanFileTree(file: File?, emitter: ObservableEmitter<SelmeVioScanEntity>) {
        if (file == null || !file.exists()) {
            return
        }
        // Checked on each call, so cancelling stops the walk at the next visited node.
        if (cancelled.get()) {
            return
        }
        if (file.isDirectory) {
            // listFiles returns null for unreadable directories, which are then skipped.
            val files = file.listFiles() ?: return
            for (child in files) {
                // Every child, file or directory, gets a path-only progress entity before its
                // recursion, so consumers see more progress entities than file entities.
                emitter.onNext(SelmeVioScanEntity(child.absolutePath))
                try {
                    // Only the first 500 counted items are slowed by 10 ms each, about 5 s in
                    // total; later ones emit at full speed.
                    scannedCount++
                    if (scannedCount <= 500) {
                        Thread.sleep(10L)
                    }
                } catch (e: Exception) {
                }
                scanFileTree(child, emitter)
            }
        } else if (file.isFile) {
            var type = 0
            // The first match wins: video before image, audio, then package. The types 1 to 4 are
            // the categories' order (image, video, audio, package/document). Type 0 means none
            // matched, and such files are not emitted as entities.
            if (isVideoFile(file)) {
                type = 2
            } else if (isImageFile(file)) {
                type = 1
            } else if (isAudioFile(file)) {
                type = 3
            } else if (isPackageFile(file)) {
                type = 4
            }
            if (type == 0) {
                return
            }
            val entity = SelmeVioEntity()
            var dirSize = 0L
            try {
                // Files whose size reads as 0 or fails to read are skipped below.
                dirSize = FileSizeUtils.getDirectorySize(file)
            } catch (e: Exception) {
                Timber.e(e)
            }
            if (dirSize == 0L) {
                return
            }
            entity.selected = false
            entity.size = dirSize
            entity.path = file.absolutePath
            // Stored under the key the adapter reads back to show the relative time.
            entity.extras.putLong("lastTime", file.lastModified())
            entity.name = FileUtils2.getFileName(entity.path)
            emitter.onNext(SelmeVioScanEntity(entity, type))
        }
    }
}
