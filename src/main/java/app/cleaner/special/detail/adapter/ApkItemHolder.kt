/*
 * Holds the views of one `item_dc_scan_result_apk` row, looked up once when the holder is built.
 * `ApkAdapter` fills them on each full bind.
 */
package app.cleaner.special.detail.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox

class ApkItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var parentLayout: ViewGroup = itemView.findViewById(R.id.item_dc_scan_result_apk_parent)
    var iconImage: ImageView = itemView.findViewById(R.id.item_dc_scan_result_apk_img)
    var nameText: TextView = itemView.findViewById(R.id.item_dc_scan_result_apk_name_tv)
    /**
     * Despite its name, the adapter fills this view with the file's relative last-modified time.
     */
    var versionText: TextView = itemView.findViewById(R.id.item_dc_scan_result_apk_version_tv)
    var sizeText: TextView = itemView.findViewById(R.id.item_dc_scan_result_apk_size_tv)
    /**
     * Both `ApkClickListener` and this holder's row use the `CleanCheckbox` type to tell a
     * checkbox click apart from a row click.
     */
    var checkbox: CleanCheckbox = itemView.findViewById(R.id.item_dc_scan_result_apk_cb)
    var startMarginView: View = itemView.findViewById(R.id.item_dc_scan_result_start_mar_view)
    var endMarginView: View = itemView.findViewById(R.id.item_dc_scan_result_end_mar_view)

    /**
     * Every APK row shows both margin views; nothing in these adapters hides them again.
     */
    init {
        this.startMarginView.visibility = View.VISIBLE
        this.endMarginView.visibility = View.VISIBLE
    }
}
