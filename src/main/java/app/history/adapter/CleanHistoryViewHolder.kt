/*
 * Caches the icon, name and amount views of one clean-history row, each looked up by id once when
 * the holder is created.
 */
package app.history.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class CleanHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.item_clean_history_img)
    val nameView: TextView = itemView.findViewById(R.id.item_clean_history_name_tv)
    val amountView: TextView = itemView.findViewById(R.id.item_clean_history_amount_tv)
}
