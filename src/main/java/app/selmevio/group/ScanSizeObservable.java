/*
 * Emits a count-up from the fragment's current scanned size to target, one value every 10 ms. The
 * count-up sleeps on the subscribing thread, so it belongs on a background scheduler. The empty
 * disposable means disposing does not stop it; only the fragment's stopped flag or an interrupt
 * ends it early, and no completion is sent then.
 */
package app.selmevio.group;

import com.elrerix.cleaner.mvp.selmevio.scan.SelmeVioScanFragment;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public class ScanSizeObservable extends Observable<Long> {

    public final SelmeVioScanFragment.SizeOwner owner;
    public final Long target;

    public ScanSizeObservable(SelmeVioScanFragment.SizeOwner owner, Long target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        observer.onSubscribe(Disposables.empty());
        final AtomicLong scannedSize = SelmeVioScanFragment.getScannedSize(this.owner.fragment);

        long curr = scannedSize.get();
        while (curr < target) {
            if (SelmeVioScanFragment.isStopped(this.owner.fragment)) {
                return;
            }
            final long diff = target - curr;
            // Step sizes are 100 when less than 1024 remains, 10000 below 1024 * 1024, 10,000,000
            // below 1024 * 1024 * 1024, and 100,000,000 beyond. From 0 to 500 this gives five
            // values, 100 through 500. From 0 to 3000 the first step passes the target, so 3000 is
            // emitted once.
            if (diff < 1024) {
                curr += 100;
            } else if (diff < 1024 * 1024) {
                curr += 10000;
            } else if (diff < 1024 * 1024 * 1024) {
                curr += 10000 * 1000;
            } else {
                curr += 10000 * 10000;
            }

            if (curr > target) {
                observer.onNext(target);
            } else {
                observer.onNext(curr);
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
                return;
            }
        }

        // The final target value is emitted unless the fragment is finishing. If the start was
        // already at or past target, this is the only value emitted.
        if (!SelmeVioScanFragment.isFinishing(this.owner.fragment)) {
            observer.onNext(target);
        }
        observer.onComplete();

    }
}
