/*
 * Forwards a history row click to the adapter's listener, if one is set.
 */
package app.history.adapter

import android.view.View
import com.elrerix.cleaner.entity.CleanHistoryFunEntity

class CleanHistoryItemClickListener(
    private val viewHolder: CleanHistoryViewHolder,
    private val adapter: CleanHistoryAdapter,
    entity: CleanHistoryFunEntity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Position is read at click time, so a row that has moved reports its current index.
        adapter.listener?.onItemClick(viewHolder.bindingAdapterPosition)
    }
}
