/*
 * Counts a size up from the fragment's current total to a target, emitting a step every 10 ms,
 * then requests one more item from the scan subscription. A target of -1 emits and requests
 * nothing.
 */
package app.telvilix

import com.elrerix.cleaner.mvp.more.app.AppScanFragment
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class AppSizeEmitter<T>(private val owner: AppScanFragment.SizeObserver, private val targetSize: Long?) : FlowableOnSubscribe<Long> {

    override fun subscribe(flow: FlowableEmitter<Long>) {
        if (targetSize == -1L) return
        var value = AppScanFragment.getTotalSize(owner.fragment)
        val newSize = targetSize!!

        while (value < newSize) {
            if (AppScanFragment.isReleased(owner.fragment)) return
            val diff = newSize - value
            // 按剩余差值分档递增
            val dif = when {
                diff < 1024L -> 100L
                diff < 1048576L -> 10000L
                diff < 1073741824L -> 10000000L
                else -> 100000000L
            }
            value += dif
            flow.onNext(if (value > newSize) newSize else value)

            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                break
            }
        }
        // The exact target is emitted even if stepping was interrupted, unless the fragment was
        // released.
        if (AppScanFragment.isReleased(owner.fragment).not()) {
            flow.onNext(newSize)
        }
        AppScanFragment.getScanSubscription(owner.fragment)?.request(1)
    }
}
