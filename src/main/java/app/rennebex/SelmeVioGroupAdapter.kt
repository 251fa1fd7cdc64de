/*
 * Binds each scan result group to a row. A full bind sets the title, the total size, a four-column
 * thumbnail grid of at most four children and the click handlers, while a payload bind only
 * refreshes the nested grid. Both paths end by showing the group's selected size and checkbox
 * state. Child adapters and ItemCheckClickListener reach the groups through this adapter, so
 * toggles change the group entities in place.
 */
package app.rennebex

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.decor.VerticalDividerDecoration
import app.util.FileSizeUtils
import app.util.UiUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup

class SelmeVioGroupAdapter(
    context: Context,
    data: ArrayList<SelmeVioEntityGroup>,
    private val category: String
) : BaseRecyclerAdapter<ArrayList<SelmeVioEntityGroup>, SelmeVioEntityGroup, ScanResultViewHolder>(context, data) {

    /**
     * Read by ItemCheckClickListener at click time but handed to child adapters when they are
     * built, so a listener set later reaches a grid only on its next full bind.
     */
    var listener: SelmeVioItemListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_scan_deep_clean_group
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScanResultViewHolder(view)
    }

    // Copies the items from index [from] up to (excluding) index [count].
    fun copyRange(list: List<SelmeVioEntity>, from: Int, count: Int): List<SelmeVioEntity> {
        val result = ArrayList<SelmeVioEntity>()
        if (from in 0..(list.size - count) && count >= 0) {
            for (i in from..<count) {
                result.add(list[i])
            }
        }
        return result
    }

    override fun fillViewHolder(
        viewHolder: ScanResultViewHolder, position: Int, data: SelmeVioEntityGroup, payloads: List<Any>?
    ) {
        if (payloads == null) {
            viewHolder.titleTv.text = data.dir
            val sizeText = "/${FileSizeUtils.formatFileSize(data.tempSize)}"
            viewHolder.totalSizeTv.text = sizeText
            // A recycled holder keeps its old decorations, so they are removed before one is
            // added; otherwise the spacing would grow with each rebind.
            while (viewHolder.recyclerView.itemDecorationCount > 0) {
                viewHolder.recyclerView.removeItemDecorationAt(0)
            }
            // Only "pic" and "vedio" build a grid, so "doc" or any other category leaves the
            // nested list as the recycled holder had it.
            when (category) {
                "doc" -> {
                }
                "pic" -> {
                    if (category == "pic") {
                        UiUtils.setupRecyclerView(viewHolder.recyclerView, GridLayoutManager(context, 4))
                        viewHolder.recyclerView.addItemDecoration(VerticalDividerDecoration(ContextCompat.getColor(context, R.color.transparent), 5f))
                        // One grid row of four is shown; a group of 10 gets items 0 to 3.
                        if (data.list.size > 4) {
                            viewHolder.recyclerView.adapter = SelmeVioAdapter(
                                context, copyRange(data.list, 0, 4), listener, position
                            )
                        } else {
                            viewHolder.recyclerView.adapter = SelmeVioAdapter(
                                context, data.list, listener, position
                            )
                        }
                    }
                }
                "vedio" -> { 
                    if (category == "vedio") {
                        UiUtils.setupRecyclerView(viewHolder.recyclerView, GridLayoutManager(context, 4))
                        viewHolder.recyclerView.addItemDecoration(VerticalDividerDecoration(ContextCompat.getColor(context, R.color.transparent), 5f))
                        if (data.list.size > 4) {
                            viewHolder.recyclerView.adapter = SelmeVioGroupAdapter2(
                                context, copyRange(data.list, 0, 4), listener, position
                            )
                        } else {
                            viewHolder.recyclerView.adapter = SelmeVioGroupAdapter2(
                                context, data.list, listener, position
                            )
                        }
                    }
                }
            }
            // The listener branches on view type, so the checkbox toggles the group, while a title
            // that is not a CleanCheckbox calls onMoreClicked.
            val clickListener = ItemCheckClickListener(this, position)
            viewHolder.checkBox.setOnClickListener(clickListener)
            viewHolder.titleTv.setOnClickListener(clickListener)
        } else {
            // An empty payload list, an element that is not an Int, or a missing adapter throws
            // and falls back to refreshing the whole child list, if one exists.
            try {
                // The payload holds the changed child index at position 1; -1 refreshes all children.
                val list = payloads[0] as List<Int>
                // A payload [g, 2] refreshes only child 2; a one-element payload touches no child
                // but still updates the size and checkbox below.
                if (list.size > 1) {
                    val index = list[1]
                    if (index == -1) {
                        viewHolder.recyclerView.adapter!!.notifyDataSetChanged()
                    } else {
                        viewHolder.recyclerView.adapter!!.notifyItemChanged(index, 1)
                    }
                }
            } catch (e: Exception) {
                viewHolder.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        // Runs on full and payload binds alike, so selection changes show without rebuilding the
        // grid.
        viewHolder.selectSizeTv.text = FileSizeUtils.formatFileSize(data.tempSelectSize)
        viewHolder.checkBox.isSelected = data.anySelected
    }

    fun setItemListener(listener: SelmeVioItemListener) {
        this.listener = listener
    }
}
