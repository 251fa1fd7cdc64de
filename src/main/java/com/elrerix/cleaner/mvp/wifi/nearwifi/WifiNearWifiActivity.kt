/*
 * Hosts the nearby Wi-Fi flow in one activity whose container switches between a scan, a result
 * and a detail fragment, each created lazily once and then reused. init runs from onCreate after
 * the layout is set: it puts the nearby title in the header, wires the header back icon and opens
 * the scan fragment. The public show methods move between steps, and each returns early once the
 * activity is destroyed. The back icon and the hardware back key follow one rule: from the detail
 * fragment they restore the nearby title and pass that fragment to popFragment; from anything else
 * they finish the activity. On destroy, the saved Wi-Fi preferences are reset when the connected
 * network name differs from the stored one.
 */
package com.elrerix.cleaner.mvp.wifi.nearwifi

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.util.PrefsHelper
import app.util.StatusBarUtil
import app.util.WifiConnectHelper
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView

class WifiNearWifiActivity : AbIncludeFragmentActivity() {
    override fun getContainerId() = R.id.container_detail

    private val titleView: TitleView by lazy { findViewById(R.id.header_title_view) }
    private val scanFragment: WifiFuncNearWifiScanFragment by lazy { WifiFuncNearWifiScanFragment() }
    private val resultFragment: WifiFuncNearWifiResultFragment by lazy { WifiFuncNearWifiResultFragment() }
    private val detailFragment: WifiFuncNearWifiDetailFragment by lazy { WifiFuncNearWifiDetailFragment() }
    /**
     * Nullable, so onResume skips loading an ad when the layout has no view with this id.
     */
    private val nativeAdView: CustomNativeTemplateView<*>? by lazy { findViewById<CustomNativeTemplateView<*>>(R.id.wifi_near_native_ad) }

    fun showFragment(baseFragment: BaseFragment) {
        popFragment(baseFragment)
    }

    fun showDetailFragment() {
        // Fragment transactions on a destroyed activity are skipped here, and the same guard is in
        // the other two show methods.
        if (isDestroyed) return
        titleView.titleText.text = getString(R.string.wifi_safe_status)
        // The detail step is added rather than replaced, unlike the scan and result steps. The
        // header keeps the safety-status title until a back action restores it.
        addFragment(detailFragment)
    }

    fun showResultFragment() {
        if (isDestroyed) return
        replaceFragment(resultFragment)
    }

    fun showScanFragment() {
        if (isDestroyed) return
        replaceFragment(scanFragment)
    }

    fun init() {
        titleView.titleText.text = getString(R.string.wifi_near_status)
        titleView.backIcon.setOnClickListener {
            if (currentFragment != null && currentFragment is WifiFuncNearWifiDetailFragment) {
                this@WifiNearWifiActivity.titleView.titleText.text = getString(R.string.wifi_near_status)
                showFragment(detailFragment)
            } else {
                onBackPressed()
            }
        }
        showScanFragment()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_near_wifi)
        // This has to run after setContentView, because the lazy titleView lookup needs the
        // inflated layout.
        StatusBarUtil.setStatusBarColor(this, 0, titleView)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        val wifiName = WifiConnectHelper.getWifiName(this)

        // Connected network changed: remember it and reset the cached speed and protection timestamp
        if (PrefsHelper.getString("wifi_name", "") != wifiName) {
            PrefsHelper.putStringAsync("wifi_name", wifiName)
            PrefsHelper.putStringAsync("wifi_speed", "")
            PrefsHelper.putLongAsync("last_out_protect_timestamp", -1L)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment is WifiFuncNearWifiDetailFragment) {
                this@WifiNearWifiActivity.titleView.titleText.text = getString(R.string.wifi_near_status)
                showFragment(detailFragment)
            } else {
                onBackPressed()
            }
            // Back is consumed in both branches, so the system never handles it itself; any other
            // key returns false.
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (!MyApplication.userEntity.isVip) {
            // The ad loads only while its view is GONE, so once the view is no longer GONE, later
            // resumes skip the load.
            nativeAdView?.takeIf { it.visibility == View.GONE }?.loadAd(this@WifiNearWifiActivity)
        }
    }
}
