/*
 * Hosts the speed check in one container and swaps between a scan fragment and a result fragment.
 * onCreate sets the layout and status bar, then init shows a first scan fragment. When the scan
 * finishes, it calls showResult, which packs its values into arguments under the keys the result
 * fragment reads. Retry calls showScan again, and every switch builds a fresh fragment. Both the
 * back key and the title's back icon finish the activity.
 */
package com.elrerix.cleaner.mvp.wifi.speedcheck

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import app.util.StatusBarUtil

class WifiSpeedCheckActivity : AbIncludeFragmentActivity() {
    private lateinit var scanFragment: WifiFuncSpeedCheckScanFragment
    private lateinit var resultFragment: WifiFuncSpeedCheckResultFragment

    private val titleView by lazy { findViewById<TitleView>(R.id.title_view) }
    private val adView by lazy { findViewById<CustomNativeTemplateView<*>>(R.id.adv) }


    override fun getContainerId(): Int {
        return R.id.fl_container
    }

    /**
     * the argument keys must match those read in the result fragment's bindResultData.
     */
    fun showResult(wifiName: String, speedAndUnit: String, delay: String) {
        // returns early once destroyed, so no fragment replacement is attempted afterwards.
        if (destroyed) {
            return
        }
        resultFragment = WifiFuncSpeedCheckResultFragment()
        val args = Bundle()
        args.putString("wifiName", wifiName)
        args.putString("speedAndUnit", speedAndUnit)
        args.putString("delay", delay)
        resultFragment.arguments = args
        replaceFragment(resultFragment)
    }

    fun showScan() {
        if (destroyed) {
            return
        }
        scanFragment = WifiFuncSpeedCheckScanFragment()
        replaceFragment(scanFragment)
    }

    private fun init() {
        titleView.titleText.text = this.getString(R.string.wifi_func_speed_check_title)
        titleView.backIcon.setOnClickListener { onBackPressed() }
        showScan()
    }

    /**
     * finishes the whole activity rather than stepping back through the fragments.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_speedcheck_wrapper)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, titleView)
        init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the back key is routed to onBackPressed; every other key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // non-VIP users get a native ad, loaded only while the ad view is GONE.
        if (!MyApplication.getUserEntity().isVip) {
            if (adView != null && adView!!.visibility == View.GONE) {
                adView?.loadAd(this)
            }
        }
    }
}
