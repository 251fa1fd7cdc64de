/*
 * Binds file entries to rows of a list: an icon chosen by category or file type, the file name, a
 * relative last-modified time and a formatted size. A full bind happens when `payloads` is null;
 * any other bind only refreshes the checkbox from `data.selected`. Each full bind attaches an
 * `ApkClickListener` to both the checkbox and the row. That listener reads the adapter's private
 * `listener` through the companion accessor, so clicks have an effect only after `setListener` is
 * called.
 */
package app.cleaner.special.detail.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.selmevio.entity.ChildAdapter.ChildListener
import app.ui.base.BaseRecyclerAdapter
import app.util.FileSizeUtils
import app.util.FileTypeUtils
import app.util.FileUtils2
import app.util.TimeFormatUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.SelmeVioEntity
import java.util.ArrayList

class ApkAdapter(context: Context, collection: ArrayList<SelmeVioEntity>, private val cateStr: String) :
    BaseRecyclerAdapter<ArrayList<SelmeVioEntity>?, SelmeVioEntity, ApkItemHolder>(
        context,
        collection
    ) {
    /**
     * Stays null until `setListener` is called; while it is null, `ApkClickListener` drops every
     * click.
     */
    private var listener: ChildListener? = null

    override fun getLayoutId(): Int =
        R.layout.item_dc_scan_result_apk

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return ApkItemHolder(itemView!!)
    }

    /**
     * When `payloads` is null, every field is bound and fresh click listeners capture `data` and
     * `position`. Any non-null list skips to the selection refresh at the end.
     */
    override fun fillViewHolder(
        viewHolder: ApkItemHolder,
        position: Int,
        data: SelmeVioEntity,
        payloads: MutableList<Any>?
    ) {
        // 首次绑定数据
        if (payloads == null) {
            // 根据文件类型设置图标
            val type = FileTypeUtils.getFileType(data.path)
            viewHolder.iconImage.setImageResource(
                when {
                    // The "audio" category is checked first, so it overrides any type code, and
                    // codes not listed fall back to the default app icon.
                    cateStr == "audio" -> R.drawable.ic_file_audio
                    type.code == 100 -> R.drawable.ic_file_type_100
                    type.code == 102 -> R.drawable.ic_file_type_102
                    type.code == 104 -> R.drawable.ic_file_type_104
                    type.code == 105 -> R.drawable.ic_file_type_105
                    type.code == 106 -> R.drawable.ic_file_type_106
                    else -> android.R.mipmap.sym_def_app_icon
                }
            )

            // 设置文件名称
            viewHolder.nameText.text = FileUtils2.getFileName(data.path)

            // 设置最后修改时间
            val lastTime = data.extras.getLong("lastTime")
            // Reads the "lastTime" long from extras, the same key `LastTimeComparator` sorts on.
            viewHolder.versionText.text = TimeFormatUtils.formatRelativeTime(lastTime)

            // 设置文件大小
            viewHolder.sizeText.text = FileSizeUtils.formatFileSize(data.size)

            // 设置点击事件
            val clickListener = ApkClickListener(this, data, position)
            // One listener instance is shared by both views; it tells them apart by checking
            // whether the clicked view is a `CleanCheckbox`.
            viewHolder.checkbox.setOnClickListener(clickListener)
            viewHolder.parentLayout.setOnClickListener(clickListener)
        }

        // 更新选中状态
        viewHolder.checkbox.isSelected = data.selected
    }

    fun setListener(listener: ChildListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Exposes the private `listener` field so `ApkClickListener` can reach it.
         */
        fun getListener(adapter: ApkAdapter): ChildListener? {
            return adapter.listener
        }
    }
}
