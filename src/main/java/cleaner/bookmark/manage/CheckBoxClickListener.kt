/*
 * On a checkbox click in edit mode, sets the checkbox to the opposite of the entity's checked
 * flag. In any mode it then reports the position to the adapter's listener. The entity itself is
 * not changed here.
 */
package cleaner.bookmark.manage

import android.view.View
import com.elrerix.cleaner.entity.BookmarkEntity

class CheckBoxClickListener(private val adapter: ManageBookmarkAdapter, private val holder: ManageBookmarkHolder?, private val itemEntity: BookmarkEntity?, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.editMode) {
            holder?.checkBox?.isChecked = !itemEntity!!.checked
        }
        adapter.listener?.onItemClick(position)
    }
}
