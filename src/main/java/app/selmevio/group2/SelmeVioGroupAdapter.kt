/*
 * Adapts junk file groups into cards showing a title, total and selected size, a checkbox and a
 * nested list of at most four items. A full bind chooses the nested layout and adapter from the
 * group's name resource: four-column grids for images and videos, vertical lists for audio and
 * documents. A bind with payloads only refreshes the nested adapter. The current itemListener is
 * handed to each nested adapter and to the header click listener at bind time.
 */
package app.selmevio.group2

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rennebex.SelmeVioAdapter
import app.rennebex.SelmeVioGroupAdapter2
import app.rennebex.SelmeVioItemListener
import app.decor.HorizontalDividerDecoration
import app.decor.VerticalDividerDecoration
import app.ui.base.BaseRecyclerAdapter
import app.util.FileSizeUtils
import app.util.UiUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup

/**
 * 垃圾类型 小卡片 适配器
 */
class SelmeVioGroupAdapter(context: Context, data: ArrayList<SelmeVioEntityGroup>)
    : BaseRecyclerAdapter<ArrayList<SelmeVioEntityGroup>, SelmeVioEntityGroup, SelmeVioGroupViewHolder>(context, data) {

    /**
     * Copied into nested adapters at full bind, so a listener set later reaches only cards bound
     * afterwards.
     */
    internal var itemListener: SelmeVioItemListener? = null

    override fun getLayoutId(): Int {
        return R.layout.com_deep_clean_group_item
    }

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
        return SelmeVioGroupViewHolder(itemView)
    }

    /**
     * Returns a new list of list[start until start+length]; any out-of-range request returns an
     * empty list, e.g. start 0 and length 4 on three items gives none.
     */
    fun copyRange(list: List<SelmeVioEntity>, start: Int, length: Int): ArrayList<SelmeVioEntity> {
        val newList = ArrayList<SelmeVioEntity>()
        if (start < 0 || (start + length) > list.size || length < 0) return newList
        for (index in start until start + length) {
            newList.add(list[index])
        }
        return newList
    }

    override fun bindViewHolder(
        vh: SelmeVioGroupViewHolder,
        position: Int,
        data: SelmeVioEntityGroup,
        payloads: MutableList<Any>?
    ) {
        // Without payloads the whole card is rebuilt.
        if (payloads == null) {
            vh.titleView.text = mContext.getString(data.nameResId)
            vh.totalSizeView.text = "/" + FileSizeUtils.formatFileSize(data.tempSize)
            // Recycled holders keep the previous card's divider, so decorations are cleared before
            // one is added to avoid stacking them.
            while (vh.recyclerView.itemDecorationCount > 0) {
                vh.recyclerView.removeItemDecorationAt(0)
            }
            when (data.nameResId) {
                R.string.com_image_files -> {
                    UiUtils.setupRecyclerView(vh.recyclerView, GridLayoutManager(mContext, 4))
                    val decoration = VerticalDividerDecoration(ContextCompat.getColor(mContext, R.color.com_divider)
                        , 5f)
                    vh.recyclerView.addItemDecoration(decoration)
                    // More than four items shows just the first four through copyRange; otherwise
                    // the group's own list is passed.
                    if (data.list.size > 4) {
                        val hasMoreData = copyRange(data.list, 0, 4)
                        vh.recyclerView.adapter = SelmeVioAdapter(mContext, hasMoreData, itemListener, position)
                    } else {
                        vh.recyclerView.adapter = SelmeVioAdapter(mContext, data.list, itemListener, position)
                    }
                }
                R.string.com_video_files -> {
                    UiUtils.setupRecyclerView(vh.recyclerView, GridLayoutManager(mContext, 4))
                    val decoration = VerticalDividerDecoration(ContextCompat.getColor(mContext, R.color.com_divider)
                        , 5f)
                    vh.recyclerView.addItemDecoration(decoration)
                    if (data.list.size > 4) {
                        val hasMoreData = copyRange(data.list, 0, 4)
                        vh.recyclerView.adapter = SelmeVioGroupAdapter2(mContext, hasMoreData, itemListener, position)
                    } else {
                        vh.recyclerView.adapter = SelmeVioGroupAdapter2(mContext, data.list, itemListener, position)
                    }
                }
                // Audio and documents share AppScanAdapter, told apart by the type string.
                R.string.com_audio_files -> {
                    UiUtils.setupRecyclerView(vh.recyclerView, LinearLayoutManager(mContext))
                    val decoration = HorizontalDividerDecoration(ContextCompat.getColor(mContext, R.color.com_divider)
                        , 5f)
                    vh.recyclerView.addItemDecoration(decoration)
                    if (data.list.size > 4) {
                        val hasMoreData = copyRange(data.list, 0, 4)
                        vh.recyclerView.adapter = AppScanAdapter(mContext, hasMoreData, "audio", itemListener, position)
                    } else {
                        vh.recyclerView.adapter = AppScanAdapter(mContext, data.list, "audio", itemListener, position)
                    }
                }
                R.string.com_doc_files -> {
                    UiUtils.setupRecyclerView(vh.recyclerView, LinearLayoutManager(mContext))
                    val decoration = HorizontalDividerDecoration(ContextCompat.getColor(mContext, R.color.com_divider)
                        , 5f)
                    vh.recyclerView.addItemDecoration(decoration)
                    if (data.list.size > 4) {
                        val hasMoreData = copyRange(data.list, 0, 4)
                        vh.recyclerView.adapter = AppScanAdapter(mContext, hasMoreData, "doc", itemListener, position)
                    } else {
                        vh.recyclerView.adapter = AppScanAdapter(mContext, data.list, "doc", itemListener, position)
                    }
                }
            }
            // One listener serves checkbox, title and icon; SelmeVioCheckClickListener toggles on
            // the checkbox and treats the other two as a more click.
            val onClick = SelmeVioCheckClickListener(this, position)
            vh.checkBox.setOnClickListener(onClick)
            vh.titleView.setOnClickListener(onClick)
            vh.titleIcon.setOnClickListener(onClick)
        } else {
            try {
                // The payload is read as a list of numbers whose second entry is a nested item
                // index or -1 for the whole group, e.g. [0, 2] redraws nested item 2 with payload
                // 1.
                val info = payloads[0] as List<Number>
                // A payload with fewer than two entries leaves the nested list as it is.
                if (info.size > 1) {
                    val type = info[1].toInt()
                    // -1 表示整组刷新
                    if (type != -1) {
                        vh.recyclerView.adapter!!.notifyItemChanged(type, 1)
                    } else {
                        vh.recyclerView.adapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // A payload of another shape falls back to a full nested refresh when a nested
                // adapter exists.
                vh.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
        // Selected size and checkbox are set on both paths, so a payload bind still shows
        // selection changes.
        vh.selectSizeView.text = FileSizeUtils.formatFileSize(data.tempSelectSize)
        vh.checkBox.isSelected = data.anySelected
    }

    fun setItemListener(listener: SelmeVioItemListener) {
        itemListener = listener
    }
}
