/*
 * On click, passes the bound row position to the adapter's item listener, if one is set.
 */
package cleaner.bookmark.home

import android.view.View

class HomeBookmarkClickListener(private val adapter: HomeBookmarkAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onItemClick(position)
    }
}
