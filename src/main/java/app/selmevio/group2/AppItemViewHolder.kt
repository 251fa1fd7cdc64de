/*
 * Holds the views of one scanned-file row, found by id once when the holder is created so each
 * bind can reuse them.
 */
package app.selmevio.group2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox

class AppItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val parentLayout: ViewGroup
    val iconView: ImageView
    val nameView: TextView
    val versionView: TextView
    val sizeView: TextView
    val checkBox: CleanCheckbox
    val startMargin: View
    val endMargin: View

    init {
        parentLayout = itemView.findViewById(R.id.rl_item_parent)
        iconView = itemView.findViewById(R.id.iv_icon)
        nameView = itemView.findViewById(R.id.tv_name)
        versionView = itemView.findViewById(R.id.tv_version)
        sizeView = itemView.findViewById(R.id.tv_size)
        checkBox = itemView.findViewById(R.id.gc_select_cb)
        startMargin = itemView.findViewById(R.id.tv_margin1)
        endMargin = itemView.findViewById(R.id.tv_margin2)
        // Both spacer views are hidden for every row of this holder. The adapter here never shows
        // them again, so a layout that needs them has to make them visible after the holder is
        // created.
        startMargin.visibility = View.GONE
        endMargin.visibility = View.GONE
    }
}
