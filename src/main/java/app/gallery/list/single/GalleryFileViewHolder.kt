/*
 * Holds one grid cell's views, found once in the item layout.
 */
package app.gallery.list.single

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox

class GalleryFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: ViewGroup = itemView.findViewById(R.id.item_dc_scan_result_pic_parent)
    val picView: ImageView = itemView.findViewById(R.id.item_dc_scan_result_pic_img)
    /**
     * Marker that is visible only for video files.
     */
    val displayView: ImageView = itemView.findViewById(R.id.item_dc_scan_result_display_img)
    /**
     * Tapping this toggles selection, while tapping the container reports a plain item click
     * instead.
     */
    val checkbox: CleanCheckbox = itemView.findViewById(R.id.item_dc_scan_result_pic_cb)
}
