/*
 * Applies selection callbacks to the fragment's state: it adjusts selectedCount and, for single
 * children, the group's tempSelectSize, then asks the fragment to refresh the row.
 */
package app.rennebex

import app.selmevio.scan.task.ScanView
import com.elrerix.cleaner.mvp.more.special.scaned.SpecialScanResultFragment

class SpecialScanResultListener(private val fragment: SpecialScanResultFragment) :
    SelmeVioItemListener {

    override fun onChildChecked(groupPosition: Int, childPosition: Int, isSelected: Boolean) {
        if (isSelected) {
            fragment.selectedCount += 1L
            fragment.groups[groupPosition].tempSelectSize += fragment.groups[groupPosition].list[childPosition].size
        } else {
            fragment.selectedCount += -1L
            fragment.groups[groupPosition].tempSelectSize -= fragment.groups[groupPosition].list[childPosition].size
        }
        fragment.refreshItem(groupPosition, childPosition)
    }

    /**
     * tempSelectSize is left alone here because ItemCheckClickListener already adjusted it for
     * each changed child; count is only the number changed, so selecting a group of 5 with 2
     * already selected adds 3.
     */
    override fun onGroupChecked(groupPosition: Int, isSelected: Boolean, count: Int) {
        if (isSelected) {
            fragment.selectedCount += count
        } else {
            fragment.selectedCount -= count
        }
        fragment.refreshItem(groupPosition)
    }

    override fun onMoreClicked(groupPosition: Int) {
        if (!fragment.destroyed && fragment.activity != null) {
            (fragment.requireActivity() as ScanView).showGroupDetail(fragment.groups[groupPosition])
        }
    }
}
