/*
 * Binds date groups, each made of a header with a date, a group checkbox and a nested 4-column
 * grid of files backed by a GalleryFileAdapter. A full bind rebuilds the grid and its adapter. A
 * partial bind keeps them and forwards change notices to the nested adapter, reading the payload
 * as a list whose second element picks one file, or all files when it is -1. The listener reaches
 * a grid only when that grid is rebuilt, while checkboxVisible is also pushed on partial binds.
 */
package app.gallery.list.single

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.util.UiUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.GallerySingleEntity

class GallerySingleAdapter(context: Context, entities: ArrayList<GallerySingleEntity>) :
    BaseRecyclerAdapter<ArrayList<GallerySingleEntity>, GallerySingleEntity, GallerySingleDateViewHolder>(context, entities) {

    var listener: GallerySingleListener? = null
    /**
     * Shared by every group header and copied into each nested grid adapter.
     */
    var checkboxVisible = false

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return GallerySingleDateViewHolder(itemView!!)
    }

    override fun bindViewHolder(holder: GallerySingleDateViewHolder?, position: Int, entity: GallerySingleEntity?, payloads: List<Any>?) {
        if (entity == null) {
            return
        }
        if (payloads != null && payloads.isNotEmpty()) {
            try {
                (holder?.recyclerView?.adapter as GalleryFileAdapter).checkboxVisible = checkboxVisible

                @Suppress("UNCHECKED_CAST")
                val payloadList = payloads[0] as List<Int>
                // A payload list of (0, 3) refreshes only file 3, and (0, -1) refreshes every
                // file. A one-element list refreshes none of them.
                if (payloadList.size > 1) {
                    val secondValue = payloadList[1]
                    if (secondValue != -1) {
                        holder?.recyclerView?.adapter?.notifyItemChanged(secondValue, 1)
                    } else {
                        holder?.recyclerView?.adapter?.notifyItemRangeChanged(0, entity.mFileList.size, 1)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a payload that is not a List, falls back to refreshing
                // every file in the grid.
                holder?.recyclerView?.adapter?.notifyItemRangeChanged(0, entity.mFileList.size, 1)
            }
            holder?.checkbox?.visibility = if (checkboxVisible) View.VISIBLE else View.GONE
        } else if (holder != null) {
            holder.dateView.text = entity.createTime
            // A recycled holder keeps its decorations, so they are removed first; otherwise each
            // full bind would stack another pair of dividers.
            while (holder.recyclerView.itemDecorationCount > 0) {
                holder.recyclerView.removeItemDecorationAt(0)
            }
            UiUtils.setupRecyclerView(holder.recyclerView, GridLayoutManager(context, 4))
            holder.recyclerView.addItemDecoration(app.decor.VerticalDividerDecoration(ContextCompat.getColor(context, R.color.common_Separator), 5f))
            holder.recyclerView.addItemDecoration(app.decor.HorizontalDividerDecoration(ContextCompat.getColor(context, R.color.common_Separator), 5f))
            // holder.adapterPosition becomes this grid's group index, which is reported back with
            // each file click.
            holder.recyclerView.adapter = GalleryFileAdapter(context, entity.mFileList, listener, holder.adapterPosition, checkboxVisible)
            holder.checkbox.setOnClickListener(GalleryDateClickListener(holder, this, entity, holder))
            holder.checkbox.visibility = if (checkboxVisible) View.VISIBLE else View.GONE
        }
        // The group box is checked only when every file is selected. An empty group with
        // selectCount 0 also counts as checked.
        holder?.checkbox?.isSelected = entity.selectCount == entity.mFileList.size
    }

    override fun getLayoutId(): Int
        = R.layout.gallery_single_item
}
