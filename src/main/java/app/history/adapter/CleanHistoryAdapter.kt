/*
 * Adapter listing clean-history entries; each row shows the entity's icon, name and count, and
 * gets a click listener that passes the row's position to the adapter's listener.
 */
package app.history.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.CleanHistoryFunEntity

class CleanHistoryAdapter(context: Context, collection: ArrayList<CleanHistoryFunEntity>)
    : BaseRecyclerAdapter<ArrayList<CleanHistoryFunEntity>
        , CleanHistoryFunEntity
        , CleanHistoryViewHolder>(context, collection) {

    override fun getLayoutId(): Int {
        return R.layout.com_result_clean_history_item
    }

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return CleanHistoryViewHolder(itemView!!)
    }

    override fun bindViewHolder(viewHolder: CleanHistoryViewHolder?, position: Int, data: CleanHistoryFunEntity?,
                                payloads: MutableList<Any>?) {
        // A null entity leaves the recycled row showing its previous content.
        if (data == null) return
        viewHolder?.run {
            icon.setImageResource(data.resImgId)
            nameView.text = data.funName
            // Count is joined to the localized unit text, e.g. count 3 shows "3" followed by the
            // time_unit text.
            amountView.text = data.count.toString() + mContext.getString(R.string.time_unit)
            itemView.setOnClickListener(CleanHistoryItemClickListener(this, this@CleanHistoryAdapter, data))
        }
    }

}
