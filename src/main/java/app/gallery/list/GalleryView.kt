/*
 * Declares what a gallery list screen must offer to be driven from outside: messages, titles,
 * loading and empty states, storage totals, selection and edit mode, and navigation to a fragment
 * or to one gallery's detail. A RefreshCallback registered through setRefreshCallback lets the
 * screen hand a reload request back to whoever registered it.
 */
package app.gallery.list

import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.GallerySingleEntity
import com.elrerix.cleaner.entity.dao.GalleryEntity

interface GalleryView {
    fun showMessage(message: String?)
    fun showFragment(fragment: BaseFragment)
    fun updateStorageInfo(totalSize: Long, fileCount: Int, content: String)
    fun showTitle(titleResId: String)
    fun setSelectAllChecked(checked: Boolean)
    fun showLoading()
    fun hideLoading()
    fun setRefreshCallback(callback: RefreshCallback)
    fun refreshList()
    fun setLoadingEnabled(enabled: Boolean?)
    fun showEmptyView()
    fun setEditable(editable: Boolean)
    fun setTotalSize(total: Long)
    fun clearSelection()
    fun setActionClickListener(listener: View.OnClickListener)
    fun setOperationsVisible(needBack: Boolean, needSetting: Boolean)
    fun showGalleryDetail(entity: GalleryEntity?, singleEntity: GallerySingleEntity, mediaList: ArrayList<LocalMedia>)
}
