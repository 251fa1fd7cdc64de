/*
 * Animates a size count from the fragment's current total up to targetSize. It emits a value every
 * 10 ms, with a step that grows with the remaining gap, then emits the exact target and requests
 * one more item from the fragment's size subscription.
 */
package app.selmevio.scan.task

import com.elrerix.cleaner.mvp.more.special.SpecialScanFragment
import com.elrerix.cleaner.mvp.more.special.SpecialScanFragment.SizeOwner
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

internal class SizeCounter(private val owner: SizeOwner, private val targetSize: Long?) : FlowableOnSubscribe<Long> {
    override fun subscribe(flow: FlowableEmitter<Long>) {
        // A null or -1 target emits nothing and makes no request.
        if (targetSize != null && targetSize != -1L) {
            var currentSize = SpecialScanFragment.getTotalSize(owner.fragment)
            while (currentSize < targetSize!!) {
                // If the fragment is destroyed mid-count, this returns with no final value and no
                // request.
                if (SpecialScanFragment.isFragmentDestroyed(owner.fragment)) {
                    return
                }
                val remaining = targetSize!! - currentSize
                // The step depends on the gap: under 1 KiB it is 100, under 1 MiB 10000, under 1
                // GiB 10000000, otherwise 100000000. From 0 to a target of 2500, the gap of 2500
                // takes the 10000 step, which is clamped to 2500.
                val increment = if (remaining < 1024L) {
                    100L
                } else {
                    if (remaining < 1048576L) {
                        10000L
                    } else {
                        if (remaining < 1073741824L) {
                            10000000L
                        } else {
                            100000000L
                        }
                    }
                }
                currentSize += increment
                if (currentSize > targetSize!!) {
                    currentSize = targetSize!!
                }
                flow.onNext(currentSize)
                try {
                    Thread.sleep(10L)
                } catch (e: InterruptedException) {
                    // An interruption ends counting early, but the target is still emitted below.
                    break
                }
            }
            if (!SpecialScanFragment.isFragmentDestroyed(owner.fragment)) {
                flow.onNext(targetSize!!)
            }
            val subscription = SpecialScanFragment.getSizeSubscription(owner.fragment)
            subscription?.request(1L)
        }
    }
}
