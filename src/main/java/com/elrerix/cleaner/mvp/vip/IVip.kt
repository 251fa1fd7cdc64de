/*
 * Calls that VIP fragments make on their host: pop fragments, toggle loading, switch pages, report
 * billing errors.
 */
package com.elrerix.cleaner.mvp.vip

import com.elrerix.cleaner.base.BaseFragment

/**
 * Host of the VIP fragments (VipActivity).
 */
interface IVip {
    fun onPopFragment(baseFragment: BaseFragment?)

    fun hideLoading()

    fun showLoading()

    fun showHomeFragment()

    fun showComboFragment()

    fun showBillingUnavailable()
}
