/*
 * Looks up the manage row's icon, name, URL, arrow and checkbox views once, when the holder is
 * created.
 */
package cleaner.bookmark.manage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class ManageBookmarkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.item_book_mark_img)
    val name: TextView = itemView.findViewById(R.id.item_book_mark_name_tv)
    val url: TextView = itemView.findViewById(R.id.item_book_mark_url_tv)
    /**
     * The adapter makes exactly one of arrow and checkBox visible, depending on editMode.
     */
    val arrow: ImageView = itemView.findViewById(R.id.item_book_mark_end_arrow)
    val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.item_book_mark_end_cb)
}
