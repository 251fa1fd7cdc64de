package cleaner.chargelock

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.elrerix.cleaner.mvp.lock.ChargeLockActivity
import n1.m.a.f

/**
 * Both overridden callbacks call into the layout first and then finish the activity.
 */
class ChargeLockRefreshListener(private val activity: ChargeLockActivity) : f() {
    override fun b(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.C()
        activity.finish()
    }

    override fun e(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.B()
        activity.finish()
    }
}
