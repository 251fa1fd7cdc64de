/*
 * On click, hands the fragment's selected size to its activity's updateScanSize; it does nothing
 * once the fragment is destroyed, and the activity must implement ScanView or the cast throws.
 */
package app.rennebex

import android.view.View
import app.selmevio.scan.task.ScanView
import com.elrerix.cleaner.mvp.more.special.scaned.SpecialScanResultFragment

class CleanButtonClickListener(private val fragment: SpecialScanResultFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!fragment.destroyed) {
            (fragment.requireActivity() as ScanView).updateScanSize(fragment.selectedSize, false, null)
        }
    }
}
