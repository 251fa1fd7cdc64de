/*
 * Holds the views of one group row, each looked up once when the holder is built so the adapter
 * can bind them directly.
 */
package app.rennebex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView

class ScanResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Each lookup fails at construction if the layout lacks the id or holds a different view type
     * there.
     */
    val checkBox: CleanCheckbox = itemView.findViewById(R.id.groupCheckBox)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.thumbnailRecyclerView)
    val moreButton: TransableTextView = itemView.findViewById(R.id.viewDetailButton)

    val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    val subtitleTv: TextView = itemView.findViewById(R.id.subtitleTv)
    val titleImg: ImageView = itemView.findViewById(R.id.titleImg)
    val selectSizeTv: TextView = itemView.findViewById(R.id.selectSizeTv)
    val totalSizeTv: TextView = itemView.findViewById(R.id.totalSizeTv)

    /**
     * Every row starts with its title image shown and its detail button hidden, and fillViewHolder
     * never changes either setting.
     */
    init {
        titleImg.visibility = View.VISIBLE
        moreButton.visibility = View.GONE
    }
}
