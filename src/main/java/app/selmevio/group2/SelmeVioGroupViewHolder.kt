/*
 * Holds the views of one junk group card: header texts, checkbox, title icon, a nested
 * RecyclerView and a more button, each found by id once at construction.
 */
package app.selmevio.group2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView

class SelmeVioGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.item_deep_clean_scan_result_title_tv)
    val titleIcon: ImageView = itemView.findViewById(R.id.item_deep_clean_scan_result_title_img)
    val subtitleView: TextView = itemView.findViewById(R.id.item_deep_clean_scan_result_subtitle_tv)
    val selectSizeView: TextView = itemView.findViewById(R.id.item_deep_clean_scan_result_select_size_tv)
    val totalSizeView: TextView = itemView.findViewById(R.id.item_deep_clean_scan_result_totle_size_tv)
    val checkBox: CleanCheckbox = itemView.findViewById(R.id.item_deep_clean_scan_result_cb)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.item_deep_clean_scan_result_rv)
    val moreButton: TransableTextView = itemView.findViewById(R.id.item_deep_clean_scan_result_more_btn)

    /**
     * Visibility is fixed here; the adapter's binds never touch the icon or the button, so
     * recycled cards keep the icon shown and the button hidden.
     */
    init {
        titleIcon.visibility = View.VISIBLE
        moreButton.visibility = View.GONE
    }
}
