/*
 * Shows the outcome screen of a Wi-Fi check with the connected network name, a title built from an
 * HTML string resource, and two shortcut buttons. Views are resolved lazily from the inflated
 * layout, so initViews runs from onViewCreated. The speed-check and nearby Wi-Fi buttons each
 * start their activity and leave the host open, unlike the danger fragment, which finishes it.
 */
package com.elrerix.cleaner.mvp.wifi.safecheck

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.WifiConnectHelper
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiNearWifiActivity
import com.elrerix.cleaner.mvp.wifi.speedcheck.WifiSpeedCheckActivity

class WifiFuncSafeCheckSafeFragment : BaseFragment() {
    private val titleText by lazy { requireView().findViewById<TextView>(R.id.wifi_safe_title_text) }
    private val subtitleText by lazy { requireView().findViewById<TextView>(R.id.wifi_safe_wifi_name) }
    private val speedCheckButton by lazy { requireView().findViewById<View>(R.id.wifi_safe_coast_wifi_speed) }
    private val nearWifiButton by lazy { requireView().findViewById<View>(R.id.wifi_safe_check_nearby_wifi) }
    private fun initViews() {
        subtitleText.text = WifiConnectHelper.getWifiName(activity)
        // Html.fromHtml parses the markup in the resource, so its tags show as styled text rather
        // than as literal characters.
        titleText.text = Html.fromHtml(getString(R.string.wifi_safe_check_main_title))
        speedCheckButton.setOnClickListener {
            startActivity2(null, WifiSpeedCheckActivity::class.java)
        }
        nearWifiButton.setOnClickListener {
            startActivity2(null, WifiNearWifiActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_safe_check_safe, container, false)
    }

    override fun releaseResources() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
