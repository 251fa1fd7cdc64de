package com.elrerix.cleaner.mvp.vip

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import com.elrerix.cleaner.entity.SkuItemEntity

/**
 * Subscription list of VipComboFragment, one row per SkuItemEntity: title with its label, and the
 * description that holds the price. Rows use the framework two-line list item. A click is passed
 * on to the OnItemClickListener with the row position.
 */
class SkuAdapter(context: Context, datas: ArrayList<SkuItemEntity>) :
    BaseRecyclerAdapter<ArrayList<SkuItemEntity>, SkuItemEntity, SkuAdapter.SkuHolder>(context, datas) {

    class SkuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(android.R.id.text1)
        val desc: TextView = itemView.findViewById(android.R.id.text2)
    }

    override fun getLayoutId(): Int {
        return android.R.layout.simple_list_item_2
    }

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
        return SkuHolder(itemView)
    }

    override fun fillViewHolder(holder: SkuHolder, position: Int, item: SkuItemEntity, payloads: List<Any>?) {
        holder.title.text = "${item.name}  ${item.tag}"
        // 63 is HtmlCompat.FROM_HTML_MODE_COMPACT.
        holder.desc.text = HtmlCompat.fromHtml(item.desc, 63)
        // Purchased items stay clickable; the fragment answers them with a toast.
        holder.itemView.alpha = if (item.purchased) 0.5f else 1f
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }
}
