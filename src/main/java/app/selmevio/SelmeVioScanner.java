/*
 * Scans shared storage for reclaimable files and deletes the ones the user selected, both on
 * RxJava streams. One shared instance comes from getInstance. startScan guards against overlap
 * with the scanning flag, resets the counters and subscribes SelmeVioScanSubscriber. That
 * subscriber calls scanFiles, which walks the tree depth-first. It emits every visited path as
 * progress and every qualifying file as a categorised SelmeVioEntity. cancel flips the flags that
 * the walk and the padding loop poll.
 */
package app.selmevio;

import android.content.pm.ApplicationInfo;

import app.util.AppUtils;
import app.util.FileSizeUtils;
import app.util.FileTypeUtils;
import app.util.FileUtils2;
import app.util.IntStringPair;
import app.util.RxUtils;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;
import com.elrerix.cleaner.entity.SelmeVioScanEntity;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

public final class SelmeVioScanner {

    /**
     * True from startScan until the subscriber finishes or cancel runs; blocks a second concurrent
     * startScan.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Polled before each recursive step and in the padding loop; reset to false by startScan.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Threshold for both the 10 ms per-entry delay and the subscriber's padding loop.
     */
    public long batchSize = 500L;
    /**
     * Plain long counting emitted entries, written on the scan thread and reset at each startScan.
     */
    public long scannedCount = 0L;

    public static AtomicBoolean getScanning(SelmeVioScanner scanner) {
        return scanner.scanning;
    }

    public static long getScannedCount(SelmeVioScanner scanner) {
        return scanner.scannedCount;
    }

    /**
     * Post-increment: returns the old value, so a count of 7 returns 7 and leaves 8.
     */
    public static long nextScanCount(SelmeVioScanner scanner) {
        return scanner.scannedCount++;
    }

    public static long getBatchSize(SelmeVioScanner scanner) {
        return scanner.batchSize;
    }

    public static AtomicBoolean getCancelled(SelmeVioScanner scanner) {
        return scanner.cancelled;
    }

    /**
     * The holder class is initialised on first access, so the instance is created on the first
     * getInstance call.
     */
    public static final SelmeVioScanner getInstance() {
        return SelmeVioScannerHolder.scanner;
    }

    public void startScan(Observer<SelmeVioScanEntity> observer) {
        // A call made during a running scan returns without subscribing, so that observer receives
        // no events.
        if (scanning.get()) return;

        cancelled.set(false);
        scanning.set(true);
        // Reset before subscribing because the subscriber's padding loop reads this count.
        scannedCount = 0L;

        Observable.create(new SelmeVioScanSubscriber(this))
                .compose(RxUtils.singleComputeToMain())
                .subscribe(observer);
    }

    public final void scanFiles(File root, ObservableEmitter<SelmeVioScanEntity> r) {
        // A cancel takes effect at the next call, so the walk stops at the next file or directory.
        if (root == null || !root.exists()) return;
        if (cancelled.get()) return;

        if (root.isDirectory()) {
            // listFiles returns null for unreadable directories; such a branch is skipped
            // silently.
            File[] files = root.listFiles();
            if (files == null) return;

            for (File file : files) {
                // Each child, file or directory, is reported before descending into it, giving
                // pre-order progress.
                r.onNext(new SelmeVioScanEntity(file.getAbsolutePath()));
                try {
                    scannedCount++;
                    // Only the first batchSize entries are slowed; with 500, they take about 5 s
                    // and later entries run undelayed.
                    if (scannedCount <= batchSize) {
                        Thread.sleep(10);
                    }
                } catch (Exception e) {}
                scanFiles(file, r);
            }
        } else if (root.isFile()) {
            // 1: apk, 2: screenshot, 3: media, 4: cache
            int category = 0;
            if (isApkFile(root)) {
                category = 1;
            } else if (isScreenshotFile(root)) {
                category = 2;
            } else if (isOldMediaFile(root)) {
                category = 3;
            } else if (isOldCacheFile(root)) {
                category = 4;
            }

            if (category == 0) return;

            SelmeVioEntity entity = new SelmeVioEntity();
            long size = 0;
            try {
                // A failure is logged and leaves size at 0, so the file is dropped by the next
                // check, just like an empty file.
                size = FileSizeUtils.getDirectorySize(root);
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
            if (size == 0) return;

            entity.selected = false;
            entity.size = size;
            entity.path = root.getAbsolutePath();
            // lastTime is read later by LastTimeComparator and by ChildAdapter for the date text.
            entity.extras.putLong("lastTime", root.lastModified());
            entity.name = FileUtils2.getFileName(entity.path);

            if (category == 1) {
                // Stored under ApkInfo, which ChildAdapter reads to show icon, label and version
                // for type 1.
                ApplicationInfo appInfo = AppUtils.getApplicationInfoFromApk(
                        MyApplication.getDatabaseContext(), entity.path);
                entity.extras.putParcelable("ApkInfo", appInfo);
            }

            // Results share the emitter with progress entries and differ only by the constructor
            // used.
            r.onNext(new SelmeVioScanEntity(entity, category));
        }
    }

    public final boolean isApkFile(File file) {
        if (file == null || !file.isFile()) return false;
        String[] exts = {".apk", ".apk.1"};
        for (String ext : exts) {
            // The match ignores case, so "Setup.APK" and "old.apk.1" both qualify.
            if (file.getName().toLowerCase(Locale.ROOT).endsWith(ext)) return true;
        }
        return false;
    }

    public final boolean isScreenshotFile(File file) {
        if (file == null || !file.isFile()) return false;
        if (!isOlderThanWeek(file)) return false;
        // Keywords are matched against the whole lower-cased path, so a directory name can match
        // too. Then the resolved type decides. A null type moves on to the next keyword, while a
        // resolved one returns at once.
        String[] keywords = {"screenshot", "\u622a\u56fe", "capture"};
        String path = file.getAbsolutePath();
        for (String kw : keywords) {
            if (path.toLowerCase(Locale.ROOT).contains(kw)) {
                IntStringPair info = FileTypeUtils.resolveFileType(path);
                if (info != null) return FileTypeUtils.isScreenshotType(info.code);
            }
        }
        return false;
    }

    public final boolean isOldMediaFile(File file) {
        if (file == null || !file.isFile()) return false;
        if (!isOlderThanWeek(file)) return false;
        IntStringPair info = FileTypeUtils.resolveFileType(file.getAbsolutePath());
        return info != null && FileTypeUtils.isMediaType(info.code);
    }

    public final boolean isOldCacheFile(File file) {
        if (file == null || !file.isFile()) return false;
        if (!isOlderThanWeek(file)) return false;
        IntStringPair info = FileTypeUtils.resolveFileType(file.getAbsolutePath());
        return info != null && FileTypeUtils.isCacheType(info.code);
    }

    public final boolean isOlderThanWeek(File file) {
        try {
            long lastModified = file.lastModified();
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week. lastModified returns 0 for a file
            // that vanished, which counts as old.
            return System.currentTimeMillis() - lastModified >= 604800000L;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clearing scanning here lets startScan start at once; the running walk stops at its next
     * cancelled check.
     */
    public void cancel() {
        cancelled.set(true);
        scanning.set(false);
    }

    public void deleteSelected(List<SelmeVioEntityGroup> list, Observer<List<SelmeVioEntityGroup>> observer) {
        // Selected files are deleted by SelmeVioSelectionMapper; the observer receives the same
        // list with those items removed.
        Observable.just(list)
                .map(new SelmeVioSelectionMapper(this))
                .compose(RxUtils.singleComputeToMain())
                .subscribe(observer);
    }
}
