/*
 * Implemented by the activity hosting junk scan and clean fragments: scan and clean progress
 * callbacks, selected size and paths, group access and removal, title text and back navigation.
 * AppCleanClickListener casts its activity to it.
 */
package app.telvilix

import android.view.View
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup

interface SelmeVioHost {

    fun updateSelectedSize(size: Long, selected: Boolean)

    fun onStartScan()

    fun onCleanSelected(size: Long, selected: Boolean, group: SelmeVioEntityGroup?)

    fun onCleanFinished()

    fun onScanFinished()

    fun showEmptyView()

    fun onBack()

    fun reloadScanResult()

    fun setMoreClickListener(listener: View.OnClickListener)

    fun getTitleText(): String

    fun attachFragment(fragment: BaseFragment)

    fun removeGroup(group: SelmeVioEntityGroup)

    fun getGroups(): ArrayList<SelmeVioEntityGroup>

    fun getSelectedPaths(): ArrayList<String>
}
