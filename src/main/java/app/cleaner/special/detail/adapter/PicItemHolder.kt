/*
 * Holds the views of one `item_dc_scan_result_pic` cell, looked up once when the holder is
 * constructed.
 */
package app.cleaner.special.detail.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox

class PicItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var picParent: ViewGroup = itemView.findViewById(R.id.item_dc_scan_result_pic_parent)
    var picImage: ImageView = itemView.findViewById(R.id.item_dc_scan_result_pic_img)
    /**
     * `PicAdapter` makes this view visible only for the "vedio" category.
     */
    var displayImage: ImageView = itemView.findViewById(R.id.item_dc_scan_result_display_img)
    var checkbox: CleanCheckbox = itemView.findViewById(R.id.item_dc_scan_result_pic_cb)
}
