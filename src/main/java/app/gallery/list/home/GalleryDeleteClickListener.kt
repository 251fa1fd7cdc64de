/*
 * Forwards a tap on a row's delete button to the adapter's GalleryHomeListener, using the holder's
 * current position; it has no effect when no listener is set.
 */
package app.gallery.list.home

import android.view.View
import com.elrerix.cleaner.entity.dao.GalleryEntity

class GalleryDeleteClickListener(
    private val holder: GalleryHomeViewHolder,
    private val adapter: GalleryHomeAdapter,
    private val entity: GalleryEntity
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener?.onDeleteClick(holder.adapterPosition)
    }
}
