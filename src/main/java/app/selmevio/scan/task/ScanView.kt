/*
 * Describes what a scan screen offers its caller: progress and selected-size updates, loading,
 * empty and error states, the group list with refresh, and navigation to a fragment or a group's
 * detail.
 */
package app.selmevio.scan.task

import android.view.View
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup

interface ScanView {
    val scanTitle: String

    fun updateScanSize(scannedSize: Long, isScanning: Boolean, countText: String?)

    fun showFragment(fragment: BaseFragment)

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showError()

    fun setActionListener(listener: View.OnClickListener)

    val groups: List<SelmeVioEntityGroup>

    fun refreshList()

    fun updateSelectedSize(selectedSize: Long, isCheckItem: Boolean)

    fun finishScan()

    fun showGroupDetail(group: SelmeVioEntityGroup)
}
