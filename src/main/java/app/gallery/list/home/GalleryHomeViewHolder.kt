/*
 * Holds the views of one album row, looked up once from the item layout when the holder is
 * created.
 */
package app.gallery.list.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.TransableConstraintLayout
import com.elrerix.cleaner.widget.TransableTextView
import com.elrerix.cleaner.widget.swipereveal.SwipeRevealLayout

class GalleryHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Root of the row. GalleryHomeAdapter registers it with its swipe state and closes it when a
     * bind carries payload 2.
     */
    val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.item_gallery_home_parent)
    val mainView: TransableConstraintLayout = itemView.findViewById(R.id.item_gallery_home_main_view)
    val iconView: ImageView = itemView.findViewById(R.id.item_gallery_home_icon)
    val nameView: TextView = itemView.findViewById(R.id.item_gallery_home_name_tv)
    val countView: TextView = itemView.findViewById(R.id.item_gallery_home_num_tv)
    /**
     * Rename and delete sit in the area revealed by swiping. The adapter hides whichever of the
     * two its entity does not allow.
     */
    val renameButton: TransableTextView = itemView.findViewById(R.id.item_gallery_home_reveal_rename_btn)
    val deleteButton: TransableTextView = itemView.findViewById(R.id.item_gallery_home_reveal_delete_btn)
}
