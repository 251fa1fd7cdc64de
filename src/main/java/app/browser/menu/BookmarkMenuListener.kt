/*
 * Callbacks a host implements for menu actions: navigation, reload, bookmark add and remove, title
 * changes, dismissal and attaching to a fragment.
 */
package app.browser.menu

import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.BookmarkEntity

interface BookmarkMenuListener {

    val menu: BookmarkPopupMenu?
    fun attachTo(fragment: BaseFragment?)
    fun onBackClicked()
    fun onBookmarkAdded(entity: BookmarkEntity)
    fun onBookmarkRemoved(entity: BookmarkEntity)
    fun onDismiss()
    fun onForwardClicked()
    fun onReloadClicked()
    fun onTitleChanged(newTitle: String)
}
