/*
 * Runs `notifyDataSetChanged` on the adapter, unless the owning fragment has already been
 * released.
 */
package app.cleaner.special.detail.adapter

import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.mvp.more.special.detail.SpecialDetailFragment

// 用于刷新数据集
class DataSetRefreshRunnable(private val owner: SpecialDetailFragment.Refresher, private val adapter: RecyclerView.Adapter<*>?) :
    Runnable {
    override fun run() {
        // Skipping the refresh after release keeps the list from being redrawn for a fragment that
        // is gone.
        if (SpecialDetailFragment.isReleased(owner.fragment)) return
        adapter?.notifyDataSetChanged()
    }
}
