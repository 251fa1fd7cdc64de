/*
 * Redraws the whole list through the given adapter when run, skipped once the owning fragment is
 * released or when the adapter is null.
 */
package app.selmevio.detail

import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.mvp.more.app.detail.AppCleanDetailFragment

class AppCleanNotifyRunnable(private val owner: AppCleanDetailFragment.ListUpdater, private val adapter: RecyclerView.Adapter<*>?) : Runnable {

    override fun run() {
        if (AppCleanDetailFragment.isReleased(owner.fragment)) return
        adapter?.notifyDataSetChanged()
    }
}
