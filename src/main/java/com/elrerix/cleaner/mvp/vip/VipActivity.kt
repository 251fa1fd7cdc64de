/*
 * Hosts the VIP screen in one fragment container, showing a home fragment to VIP users and a combo
 * fragment to everyone else. onCreate sets up pull-to-refresh according to the billing connection,
 * calls init to pick the first fragment, and then, for non-VIP users, either starts the combo
 * fragment's billing query or starts a refresh whose listener holds this activity. onResume asks
 * the billing manager to query purchases each time the screen returns. The IVip overrides let
 * other code swap fragments, toggle loading and report that billing is unavailable.
 */
package com.elrerix.cleaner.mvp.vip

import android.os.Bundle

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.GoogleDotView
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.vip.home.VipComboFragment
import com.elrerix.cleaner.mvp.vip.home.VipHomeFragment

import app.billing.listeners.BillingManager
import app.util.ToastUtils
import app.mvp.base.vip.view.VipRefreshListener

class VipActivity : AbIncludeFragmentActivity(), IVip {

    /**
     * Nullable because it is only assigned in onCreate, after setContentView.
     */
    var refreshLayout: TwinklingRefreshLayout? = null

    override fun getContainerId(): Int {
        return R.id.activity_vip_container
    }

    fun init() {
        val baseFragment: BaseFragment?
        val userEntity = MyApplication.getUserEntity()
        // The choice uses the user's VIP status at this moment; replaceFragment puts the fragment
        // into the container from getContainerId.
        baseFragment = if (userEntity.isVip()) {
            VipHomeFragment()
        } else {
            VipComboFragment()
        }
        replaceFragment(baseFragment)
    }

    /**
     * Does nothing unless the current fragment is a VipComboFragment, so a VIP user on the home
     * fragment triggers no query.
     */
    fun refreshComboFragment() {
        val currentFragment = currentFragment
        if (currentFragment != null) {
            if (currentFragment is VipComboFragment) {
                val comboFragment = currentFragment as VipComboFragment
                comboFragment.startBillingQuery()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_vip)
        refreshLayout = findViewById<TwinklingRefreshLayout?>(R.id.activity_vip_refresh)
        refreshLayout?.let {
            // Pull-to-refresh is only offered while billing is not connected yet
            if ((BillingManager.getInstance()).isConnected()) {
                it.setEnableRefresh(false)
            } else {
                it.setHeaderView(GoogleDotView(this))
            }
            it.setHeaderHeight(160.0f)
            it.setMaxHeadHeight(160.0f)
            it.setOnRefreshListener(VipRefreshListener(this))
        }
        // init runs before refreshComboFragment so that a current fragment exists for it to check.
        init()
        if (!(MyApplication.getUserEntity()).isVip()) {
            if ((BillingManager.getInstance()).isConnected()) {
                refreshComboFragment()
            } else {
                refreshLayout?.startRefresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (BillingManager.getInstance()).queryPurchases(false, true)
    }

    override fun onPopFragment(baseFragment: BaseFragment?) {
        popFragment(baseFragment)
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun showHomeFragment() {
        var isHomeShown = false
        val currentFragment = currentFragment

        if (currentFragment != null) {
            if (currentFragment is VipHomeFragment) {
                isHomeShown = true
            }
        }
        // Returning early keeps an existing home fragment instead of replacing it with a fresh
        // copy.
        if (isHomeShown) {
            return
        }
        replaceFragment(VipHomeFragment())
    }

    /**
     * Unlike showHomeFragment, this adds rather than replaces, so a new combo fragment is stacked
     * even if one is already shown.
     */
    override fun showComboFragment() {
        val vipComboFragment = VipComboFragment()
        vipComboFragment.setFromPurchase(true)
        addFragment(vipComboFragment)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showBillingUnavailable() {
        ToastUtils.postShortResource(R.string.can_not_connect_gp_billing)
    }
}
