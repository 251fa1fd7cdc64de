/*
 * Treats a pull-down refresh or a pull-up load-more as a request to close the charge lock screen.
 * It ends the layout's animation first, then finishes the activity.
 */
package cleaner.chargelock

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.elrerix.cleaner.mvp.lock.ChargeLockActivity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter

class ChargeLockRefreshListener(private val activity: ChargeLockActivity) : RefreshListenerAdapter() {
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.finishRefreshing()
        activity.finish()
    }

    override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.finishLoadmore()
        activity.finish()
    }
}
