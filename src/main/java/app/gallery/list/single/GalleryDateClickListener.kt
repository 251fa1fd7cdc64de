/*
 * Handles taps on a date group's checkbox by reporting the inverse of the view's current selected
 * state along with the group's position. It never changes the view itself; GallerySingleAdapter
 * sets the box from the group's selectCount when it binds.
 */
package app.gallery.list.single

import android.view.View
import com.elrerix.cleaner.entity.GallerySingleEntity

class GalleryDateClickListener(
    private val holder: GallerySingleDateViewHolder,
    private val adapter: GallerySingleAdapter,
    entity: GallerySingleEntity,
    viewHolder: GallerySingleDateViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (adapter.listener == null) {
            return
        }
        val isSelected = !view.isSelected
        adapter.listener!!.onDateCheckChanged(holder.adapterPosition, isSelected)
    }
}
