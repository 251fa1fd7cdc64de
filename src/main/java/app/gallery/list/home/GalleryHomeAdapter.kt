/*
 * Binds GalleryEntity albums to swipeable rows that show an icon, a name and an item count, with
 * rename and delete buttons revealed by swiping. A full bind registers the row's swipe layout with
 * a SwipeStateManager and attaches three click listeners. Those listeners read listener and
 * itemClickListener back from this adapter at click time, so both can be set after construction. A
 * partial bind skips that wiring.
 */
package app.gallery.list.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.swipe.state.SwipeStateManager
import app.ui.base.BaseRecyclerAdapter
import app.util.UiUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.dao.GalleryEntity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import timber.log.Timber
import java.io.File

class GalleryHomeAdapter(context: Context, entities: ArrayList<GalleryEntity>) :
    BaseRecyclerAdapter<ArrayList<GalleryEntity>, GalleryEntity, GalleryHomeViewHolder>(context, entities) {

    /**
     * Tracks each row's swipe layout under the key given to bindLayout; it is enabled in init
     * before any row binds.
     */
    val swipeState: SwipeStateManager = SwipeStateManager()
    /**
     * Receives rename and delete taps. It is read at click time, so while it is null those buttons
     * do nothing.
     */
    var listener: GalleryHomeListener? = null

    // Exposes the base adapter's item click listener to the row click handler
    val itemClickListener
        get() = onItemClickListener

    init {
        swipeState.setEnabled(true)
    }

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return GalleryHomeViewHolder(itemView!!)
    }

    override fun bindViewHolder(holder: GalleryHomeViewHolder?, position: Int, entity: GalleryEntity?, payloads: List<Any>?) {
        if (entity == null) {
            return
        }
        // Partial bind: only a leading Int payload of 2 acts, closing the swipe layout with animation.
        // Listener wiring is skipped, but the icon, texts and buttons below are still rebound.
        if (payloads != null && payloads.isNotEmpty()) {
            val first = payloads[0]
            if (first is Int && first == 2) {
                holder?.swipeLayout?.close(true)
            }
        } else if (holder != null) {
            // The key is the table id as a string, so id 7 binds under "7". Two entities with the
            // same id would share one key.
            swipeState.bindLayout(holder.swipeLayout, entity.getTableId().toString())
            holder.mainView.setOnClickListener(GalleryMainClickListener(holder, this, entity))
            holder.renameButton.setOnClickListener(GalleryRenameClickListener(holder, this, entity))
            holder.deleteButton.setOnClickListener(GalleryDeleteClickListener(holder, this, entity))
        }

        if (holder != null) {
            try {
                // If the icon path is not an existing regular file, the default drawable is loaded
                // instead. Any exception here is logged, and the texts below are still set.
                val iconFile = File(entity.getGalleryIconPath())
                if (iconFile.isFile) {
                    val glideRequest: RequestBuilder<Drawable> = Glide.with(context).load(iconFile)
                    // Paths ending in "fig" go through UiUtils rather than a plain into() call.
                    if (entity.getGalleryIconPath().endsWith("fig")) {
                        UiUtils.loadIntoImageView(glideRequest, holder.iconView)
                    } else {
                        glideRequest.into(holder.iconView)
                    }
                } else {
                    // default privacy picture
                    Glide.with(context).load(R.drawable.img_default_privacy).into(holder.iconView)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }

            holder.nameView.text = entity.getName()
            holder.countView.text = entity.getCount().toString()
            // Dragging is locked only when both actions are off. For example, with rename off and
            // delete on, the row still swipes and shows only the delete button.
            holder.swipeLayout.setLockDrag(!entity.isCanRename() && !entity.isCanDelete())
            holder.renameButton.visibility = if (entity.isCanRename()) View.VISIBLE else View.GONE
            holder.deleteButton.visibility = if (entity.isCanDelete()) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId(): Int
        = R.layout.gallery_home_item
}
