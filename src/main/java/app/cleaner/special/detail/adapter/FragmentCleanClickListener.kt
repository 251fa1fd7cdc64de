/*
 * Handles the clean button of a special-detail fragment by passing the selected size and directory
 * to the host activity.
 */
package app.cleaner.special.detail.adapter

import android.view.View
import com.elrerix.cleaner.mvp.more.special.detail.SpecialDetailFragment
import app.selmevio.scan.task.ScanView

// 用于处理点击事件
class FragmentCleanClickListener(private val owner: SpecialDetailFragment.CleanClickHandler) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (SpecialDetailFragment.isReleased(owner.fragment)) return
        // The host activity must implement `ScanView`; otherwise this cast throws.
        val hostActivity = owner.fragment.requireActivity() as ScanView
        // `showFragment` runs only when a directory is set, but the size update below always runs.
        if (SpecialDetailFragment.getDirectory(owner.fragment) != null) {
            hostActivity.showFragment(owner.fragment)
        }
        hostActivity.updateScanSize(SpecialDetailFragment.getSelectedSize(owner.fragment), true, SpecialDetailFragment.getDirectory(owner.fragment))
    }
}
