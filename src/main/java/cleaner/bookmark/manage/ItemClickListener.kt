/*
 * Handles a click on a whole manage row with the same steps as CheckBoxClickListener. In edit mode
 * it flips the checkbox against entity.checked, then it always reports the position to the
 * adapter's listener.
 */
package cleaner.bookmark.manage

import android.view.View
import com.elrerix.cleaner.entity.BookmarkEntity

class ItemClickListener(private val adapter: ManageBookmarkAdapter, private val holder: ManageBookmarkHolder?, private val itemEntity: BookmarkEntity?, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.editMode) {
            holder?.checkBox?.isChecked = !itemEntity!!.checked
        }
        adapter.listener?.onItemClick(position)
    }

}
