/*
 * Binds bookmarks for the manage screen and shows either a navigation arrow or a checkbox on each
 * row, depending on editMode. A full bind, with null payloads, attaches the row and checkbox
 * listeners, loads the icon through Glide with a default fallback, and fills in the name and URL.
 * A bind with payloads only reapplies the edit-mode views.
 */
package cleaner.bookmark.manage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.BookmarkEntity
import com.bumptech.glide.Glide

class ManageBookmarkAdapter(context: Context, datas: List<BookmarkEntity>) : BaseRecyclerAdapter<List<BookmarkEntity?>?, BookmarkEntity?, ManageBookmarkHolder?>(context, datas) {
    /**
     * Read by both click listeners; setEditMode changes it but does not redraw any rows.
     */
    internal var editMode = false
    override fun createViewHolder(view: View?): RecyclerView.ViewHolder {
        return ManageBookmarkHolder(view!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_book_mark_manage
    }

    override fun fillViewHolder(holder: ManageBookmarkHolder?, position: Int, entity: BookmarkEntity?, payloads: List<Any?>?) {
        // Non-null payloads skip this block, so the text, icon and listeners from the earlier bind
        // stay in place.
        if (payloads == null) {
            holder?.itemView?.setOnClickListener(ItemClickListener(this, holder, entity, position))
            holder?.icon?.let {
                // Loads the bookmark's icon into the image view
                Glide.with(context)
                        .load(entity!!.urlIcon)
                        .placeholder(R.drawable.bookmark_default_icon)
                        .error(R.drawable.bookmark_default_icon)
                        .into(it)
            }

            holder?.checkBox?.setOnClickListener(CheckBoxClickListener(this, holder, entity, position))
            holder?.name?.text = when {
                // A null or empty name falls back to showing the URL.
                entity!!.name != null && entity.name!!.isNotEmpty() -> entity.name
                else -> entity.url
            }

            holder?.url?.text = entity!!.url
        }
        if (editMode) {
            holder?.checkBox?.visibility = View.VISIBLE
            holder?.arrow?.visibility = View.GONE
            // The checkbox is reset from entity.checked on every bind, so a recycled view never
            // keeps another row's state.
            holder?.checkBox?.isChecked = entity!!.checked
        } else {
            holder?.arrow?.visibility = View.VISIBLE
            holder?.checkBox?.visibility = View.GONE
        }
    }

    fun setEditMode(e: Boolean) {
        this.editMode = e
    }
}
