/*
 * Turns a tap on a file cell into a listener call that carries the group index, the item's current
 * position and its selection state. A checkbox tap flips fileEntity.isSelected before reporting. A
 * tap elsewhere reports the state unchanged. When the adapter has no listener, nothing happens,
 * not even the flip.
 */
package app.gallery.list.single

import android.view.View
import com.elrerix.cleaner.entity.dao.GalleryFileEntity
import com.elrerix.cleaner.widget.CleanCheckbox

class GalleryFileClickListener(
    private val holder: GalleryFileViewHolder,
    private val adapter: GalleryFileAdapter,
    private val fileEntity: GalleryFileEntity,
    viewHolder: GalleryFileViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (adapter.listener == null) {
            return
        }
        if (view is CleanCheckbox) {
            fileEntity.isSelected = !fileEntity.isSelected
            adapter.listener!!.onItemCheckChanged(adapter.selectedPosition, holder.adapterPosition, fileEntity.isSelected)
        } else {
            adapter.listener!!.onItemClick(adapter.selectedPosition, holder.adapterPosition, fileEntity.isSelected)
        }
    }
}
