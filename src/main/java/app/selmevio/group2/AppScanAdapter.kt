/*
 * Binds scanned file entities to rows: an icon by category or detected type, the file name, the
 * relative modification time and the formatted size. One click listener is shared by the checkbox
 * and the whole row. getLayoutId and createViewHolder supply the row layout and holder type to the
 * base adapter.
 */
package app.selmevio.group2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.rennebex.SelmeVioItemListener
import app.ui.base.BaseRecyclerAdapter
import app.util.FileSizeUtils
import app.util.FileTypeUtils
import app.util.FileUtils2
import app.util.TimeFormatUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.SelmeVioEntity

/**
 * type is passed back to the listener as the group position. A cateStr equal to "audio" forces the
 * audio icon on every row.
 */
class AppScanAdapter(
    context: Context,
    collection: ArrayList<SelmeVioEntity>,
    private val cateStr: String,
    val listener: SelmeVioItemListener?,
    val type: Int
) : BaseRecyclerAdapter<ArrayList<SelmeVioEntity>, SelmeVioEntity, AppItemViewHolder>(context, collection) {

    override fun getLayoutId(): Int {
        return R.layout.cleaner_new_layout_item_007
    }

    override fun createViewHolder(view: View?): RecyclerView.ViewHolder {
        // A null view throws here.
        return AppItemViewHolder(view!!)
    }

    override fun bindViewHolder(
        viewHolder: AppItemViewHolder,
        position: Int,
        data: SelmeVioEntity,
        list: List<Any?>?
    ) {
        // A null payload list means a full bind. With payloads, only the checkbox state below is
        // refreshed, and the icon, texts and listeners from the earlier full bind stay as they
        // were.
        if (list == null) {
            val scanFileEntity = FileTypeUtils.getFileType(data.path)
            val defaultIconId: Int
            defaultIconId = if (cateStr == "audio") {
                R.drawable.ic_audio
            } else {
                // Codes other than the five listed fall back to the system default app icon; for
                // example, code 101 gets sym_def_app_icon.
                when (scanFileEntity.code) {
                    100 -> R.drawable.ic_apk
                    102 -> R.drawable.ic_docx
                    104 -> R.drawable.ic_pdf
                    105 -> R.drawable.ic_ppt
                    106 -> R.drawable.ic_txt
                    else -> android.R.mipmap.sym_def_app_icon
                }
            }
            viewHolder.iconView.setImageResource(defaultIconId)
            viewHolder.nameView.text = FileUtils2.getFileName(data.path)
            // Reads the modification time the scanner stores under the same "lastTime" key.
            val lastModified = data.extras.getLong("lastTime")
            viewHolder.versionView.text = TimeFormatUtils.formatRelativeTime(lastModified)
            viewHolder.sizeView.text = FileSizeUtils.formatFileSize(data.size)
            // One listener serves both views and tells them apart by view class. It captures this
            // bind's position, so moved rows need a full rebind.
            val listener = AppItemClickListener(this, data, position)
            viewHolder.checkBox.setOnClickListener(listener)
            viewHolder.parentLayout.setOnClickListener(listener)
        }
        // Runs for both full and payload binds, so a payload-only notify still refreshes the
        // checkmark.
        viewHolder.checkBox.isSelected = data.selected
    }
}
