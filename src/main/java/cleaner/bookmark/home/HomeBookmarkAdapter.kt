/*
 * Fills each home bookmark row: fillViewHolder attaches a HomeBookmarkClickListener that carries
 * the row position, sets the icon from the entity's drawable resource id, and shows the title.
 * createViewHolder and getLayoutId supply the holder and the item layout.
 */
package cleaner.bookmark.home

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import com.elrerix.cleaner.R
import com.elrerix.cleaner.entity.BookmarkEntity

class HomeBookmarkAdapter(context: Context, datas: List<BookmarkEntity>) : BaseRecyclerAdapter<List<BookmarkEntity?>?, BookmarkEntity?, HomeBookmarkHolder?>(context, datas) {
    override fun createViewHolder(view: View?): RecyclerView.ViewHolder {
        return HomeBookmarkHolder(view!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_book_mark
    }

    override fun fillViewHolder(holder: HomeBookmarkHolder?, position: Int, entity: BookmarkEntity?, payloads: List<Any?>?) {
        holder?.parentLayout?.setOnClickListener(HomeBookmarkClickListener(this, position))
        // When drawableId is null, no drawable is looked up and the icon is cleared with null.
        holder?.icon?.setImageDrawable(entity!!.drawableId?.let {
            ContextCompat.getDrawable(context, it)
        })

        holder?.title?.text = entity!!.title
    }
}
