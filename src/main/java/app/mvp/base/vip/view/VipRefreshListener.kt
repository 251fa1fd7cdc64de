package app.mvp.base.vip.view

import com.elrerix.cleaner.mvp.vip.VipActivity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * Pull-to-refresh of the VIP screen, offered while billing was not connected: ends the refresh
 * and queries the products again through the combo fragment.
 */
class VipRefreshListener(private val activity: VipActivity) : RefreshListenerAdapter() {
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.finishRefreshing()
        activity.refreshComboFragment()
    }
}
