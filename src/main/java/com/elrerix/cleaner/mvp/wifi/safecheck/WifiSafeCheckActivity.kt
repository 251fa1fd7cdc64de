/*
 * Hosts the Wi‑Fi safety check flow. It sets the title and status bar, starts with the scan
 * fragment, and swaps to the safe or the danger fragment when the scan fragment reports its
 * result. Back, from either the title icon or the key, always launches WifiHomeActivity and
 * finishes this screen. On resume, non-VIP users get the native ad view loaded when it is hidden.
 */
package com.elrerix.cleaner.mvp.wifi.safecheck

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.util.StatusBarUtil
import app.wifi.safecheck.WifiSafeCheckItem
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import java.io.Serializable

class WifiSafeCheckActivity : AbIncludeFragmentActivity() {
    private val containerView: View by lazy {
        findViewById<View>(R.id.cl_include_fragment_container)
    }

    private val mTitleView: TitleView
            by lazy { findViewById<TitleView>(R.id.tv_include_fragment) }

    /**
     * Each screen is a single lazily created instance that is reused on every replace.
     */
    private val scanFragment: WifiFuncSafeCheckScanFragment by lazy { WifiFuncSafeCheckScanFragment() }

    private val safeFragment: WifiFuncSafeCheckSafeFragment by lazy { WifiFuncSafeCheckSafeFragment() }

    private val dangerFragment: WifiFuncSafeCheckDangerFragment by lazy { WifiFuncSafeCheckDangerFragment() }

    private val adView: CustomNativeTemplateView<*>?
            by lazy { findViewById<CustomNativeTemplateView<*>>(R.id.native_ad_view) }

    override fun getContainerId(): Int {
        return R.id.fl_include_fragment_container
    }

    /**
     * 显示安全检查 如有无线网络不安全情况 显示对应界面
     * @param notSafeItem
     */
    public fun showDangerFragment(notSafeItem: List<WifiSafeCheckItem>) {
        if (destroyed) {
            return
        }
        val bundle = Bundle()
        // The list must actually be Serializable or this cast throws; the scan fragment passes an
        // ArrayList. The danger fragment reads it under the key items.
        bundle.putSerializable("items", notSafeItem as Serializable)
        dangerFragment.arguments = bundle
        // Only the danger screen changes the container background; the other show methods leave
        // the color as it is.
        containerView.setBackgroundColor(resources.getColor(R.color.color_15));
        replaceFragment(dangerFragment)
    }

    /**
     * 显示安全检查 如未发现无线网络不安全情况 显示对应界面
     */
    public fun showSafeFragment() {
        if (destroyed) {
            return
        }
        replaceFragment(safeFragment)
    }

    /**
     * 显示扫描界面
     */
    public fun showScanFragment() {
        if (destroyed) {
            return
        }
        replaceFragment(scanFragment)
    }

    /**
     * 进行界面初始化
     */
    public fun init() {
        mTitleView.titleText.text = getString(R.string.wifi_interface_safety_check)
        mTitleView.backIcon.setOnClickListener { onBackPressed() }
        showScanFragment()
    }

    override fun onBackPressed() {
        launchActivity(null, WifiHomeActivity::class.java, "self")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before mTitleView is first read on the next line, because
        // its lazy lookup uses findViewById.
        super.setContentView(R.layout.activity_wifi_function_fragment)
        StatusBarUtil.setStatusBarColor(this, 0, mTitleView)
        init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and routed to onBackPressed; every other key returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (!MyApplication.getUserEntity().isVip) {
            adView?.let {
                // A view that is GONE is loaded again; one that is already visible is left alone.
                if (it.visibility == View.GONE) {
                    it.loadAd(this)
                }
            }
        }
    }

}
