package app.rennebex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView

/**
 * Binds one group row: title, size labels, group checkbox, a thumbnail grid and a detail button.
 */
class ScanResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Each cast fails at construction if the layout lacks the id or holds a different view type
     * there.
     */
    val checkBox = itemView.findViewById<View>(R.id.groupCheckBox) as CleanCheckbox
    val recyclerView = itemView.findViewById<View>(R.id.thumbnailRecyclerView) as RecyclerView
    val moreButton = itemView.findViewById<View>(R.id.viewDetailButton) as TransableTextView

    val titleTv = itemView.findViewById<View>(R.id.titleTv) as TextView
    val subtitleTv = itemView.findViewById<View>(R.id.subtitleTv) as TextView
    val titleImg = itemView.findViewById<View>(R.id.titleImg) as ImageView
    val selectSizeTv = itemView.findViewById<View>(R.id.selectSizeTv) as TextView
    val totalSizeTv = itemView.findViewById<View>(R.id.totalSizeTv) as TextView

    /**
     * Every row starts with the title image shown and the detail button hidden.
     */
    init {
        titleImg.visibility = View.VISIBLE
        moreButton.visibility = View.GONE
    }
}
