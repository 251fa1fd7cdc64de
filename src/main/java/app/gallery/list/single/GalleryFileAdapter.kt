/*
 * Binds one date group's files into grid cells that show a thumbnail, a video marker and a
 * selection checkbox. GallerySingleAdapter creates one of these per group and passes the group's
 * position as selectedPosition, so each click report carries both a group index and an item index.
 * A full bind loads the image and wires the click listener; a partial bind only refreshes checkbox
 * visibility.
 */
package app.gallery.list.single

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.util.UiUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.dao.GalleryFileEntity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.io.File

class GalleryFileAdapter(
    context: Context,
    fileList: ArrayList<GalleryFileEntity>,
    var listener: GallerySingleListener?,
    var selectedPosition: Int,
    var checkboxVisible: Boolean
) : BaseRecyclerAdapter<ArrayList<GalleryFileEntity>, GalleryFileEntity, GalleryFileViewHolder>(context, fileList) {

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return GalleryFileViewHolder(itemView!!)
    }

    override fun bindViewHolder(holder: GalleryFileViewHolder?, position: Int, entity: GalleryFileEntity?, payloads: List<Any>?) {
        if (entity == null) {
            return
        }
        // Any payload, such as the 1 sent by GallerySingleAdapter, skips image loading and
        // rewiring. The selected state below is still applied.
        if (payloads != null && payloads.isNotEmpty()) {
            holder?.checkbox?.visibility = if (checkboxVisible) View.VISIBLE else View.GONE
        } else if (holder != null) {
            try {
                val glideRequest: RequestBuilder<Drawable> = Glide.with(context).load(File(entity.path))
                // The gallery_type_gif type goes through UiUtils. Load exceptions are swallowed,
                // so the cell keeps whatever image it already had.
                if (entity.type == "gallery_type_gif") {
                    UiUtils.loadIntoImageView(glideRequest, holder.picView)
                } else {
                    glideRequest.into(holder.picView)
                }
            } catch (e: Exception) {
                // ignore
            }

            if (entity.type == "gallery_type_video") {
                holder.displayView.visibility = View.VISIBLE
            } else {
                holder.displayView.visibility = View.GONE
            }

            // One listener serves both the checkbox and the whole cell. It tells them apart by
            // whether the tapped view is a CleanCheckbox.
            val clickListener = GalleryFileClickListener(holder, this, entity, holder)
            holder.checkbox.setOnClickListener(clickListener)
            holder.container.setOnClickListener(clickListener)
            holder.checkbox.visibility = if (checkboxVisible) View.VISIBLE else View.GONE
        }
        // This runs on both full and partial binds, so a toggled file shows its new state after
        // notifyItemChanged.
        holder?.checkbox?.isSelected = entity.isSelected
    }

    override fun getLayoutId(): Int
        = R.layout.gallery_single_file_item
}
