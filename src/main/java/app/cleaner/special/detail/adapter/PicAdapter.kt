/*
 * Binds picture and video entries to grid cells: a Glide thumbnail, a marker for the video
 * category and the checkbox state. A full bind happens only when `payloads` is null; other binds
 * just refresh the checkbox. Clicks go through `PicClickListener`, which reads `listener` through
 * the companion accessor.
 */
package app.cleaner.special.detail.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.selmevio.entity.ChildAdapter.ChildListener
import app.ui.base.BaseRecyclerAdapter
import com.bumptech.glide.Glide
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.SelmeVioEntity
import java.io.File

class PicAdapter(context: Context, collection: ArrayList<SelmeVioEntity>, private val cateStr: String) :
    BaseRecyclerAdapter<ArrayList<SelmeVioEntity>?, SelmeVioEntity, PicItemHolder>(context, collection) {
    private var listener: ChildListener? = null

    override fun getLayoutId(): Int =
        R.layout.item_dc_scan_result_pic

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return PicItemHolder(itemView!!)
    }

    override fun fillViewHolder(
        viewHolder: PicItemHolder,
        position: Int,
        data: SelmeVioEntity,
        payloads: MutableList<Any>?
    ) {
        // A null `payloads` means a full bind; a partial update only reaches the selection line
        // below.
        if (payloads == null) {
            // 视频文件显示前置图标
            if (cateStr == "vedio") {
                // The marker is made visible only when `cateStr` equals "vedio"; this method never
                // changes it for other categories.
                viewHolder.displayImage.visibility = View.VISIBLE
            }
            // 加载图片缩略图
            try {
                // The thumbnail is loaded from the file path. The catch handles only exceptions
                // thrown while the request is being set up, and shows the default app icon
                // instead.
                Glide.with(mContext).load(File(data.path)).into(viewHolder.picImage)
            } catch (e: Exception) {
                viewHolder.picImage.setImageResource(android.R.mipmap.sym_def_app_icon)
            }
            // 绑定点击监听器
            val clickListener: View.OnClickListener = PicClickListener(this, data, position)
            // The same listener serves the checkbox and the whole cell, each bound to this row's
            // `data` and `position`.
            viewHolder.checkbox.setOnClickListener(clickListener)
            viewHolder.picParent.setOnClickListener(clickListener)
        }
        // 更新选中状态
        viewHolder.checkbox.isSelected = data.selected
    }

    fun setListener(listener: ChildListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Gives `PicClickListener` access to the private `listener` field.
         */
        fun getListener(adapter: PicAdapter): ChildListener? {
            return adapter.listener
        }
    }
}
