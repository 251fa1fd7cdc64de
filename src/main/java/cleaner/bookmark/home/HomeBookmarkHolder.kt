/*
 * Looks up the home bookmark row's parent layout, icon and title views once, when the holder is
 * created.
 */
package cleaner.bookmark.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.TransableConstraintLayout

class HomeBookmarkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Click target for the whole row; HomeBookmarkAdapter attaches its listener here.
     */
    val parentLayout: TransableConstraintLayout =
        itemView.findViewById(R.id.item_home_book_mark_parent)
    val icon: ImageView = itemView.findViewById(R.id.item_home_book_mark_img)
    val title: TextView = itemView.findViewById(R.id.item_home_book_mark_tv)
}
