/*
 * Holds a date group's header views and the nested grid that GallerySingleAdapter rebuilds on each
 * full bind.
 */
package app.gallery.list.single

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox

class GallerySingleDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val dateView: TextView = itemView.findViewById(R.id.item_gallery_single_date_tv)
    /**
     * Checked when every file in the group is selected.
     */
    val checkbox: CleanCheckbox = itemView.findViewById(R.id.item_gallery_single_cb)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.item_gallery_single_rv)
}
