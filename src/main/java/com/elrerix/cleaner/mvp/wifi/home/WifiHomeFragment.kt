/*
 * Shows the current network's name, its stored download speed, a protect time and a safe-check
 * title. The three icons open the safe-check, speed-check and nearby-Wi-Fi screens, and each tap
 * logs an analytics event. onViewCreated binds every lateinit view before initViews uses them.
 * refreshTitle runs there and again on each resume, so the title follows the "have_safe_check"
 * flag after the user comes back from the safe-check screen. The protect time text observes
 * WifiHomeActivity's shared speedTextLiveData with the view lifecycle owner, so the activity's
 * timer posts keep updating it only while the view exists.
 */
package com.elrerix.cleaner.mvp.wifi.home

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiNearWifiActivity
import com.elrerix.cleaner.mvp.wifi.safecheck.WifiSafeCheckActivity
import com.elrerix.cleaner.mvp.wifi.speedcheck.WifiSpeedCheckActivity

import analytics.AnalyticsLogger
import app.util.PrefsHelper
import app.util.WifiConnectHelper

class WifiHomeFragment : BaseFragment() {

    private lateinit var bigTitle: TextView
    private lateinit var wifiName: TextView
    private lateinit var protectTimeView: TextView
    private lateinit var downloadSpeed: TextView
    private lateinit var safeCheckIcon: ImageView
    private lateinit var speedDetectIcon: ImageView
    private lateinit var nearWifiIcon: ImageView
    private lateinit var redPoint: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_home, container, false)
    }

    /**
     * Logs a "show" event under "wifi_home" on every resume, which includes each return from a sub
     * screen.
     */
    override fun onResume() {
        super.onResume()
        refreshTitle()
        val bundle = Bundle().apply {
            putString("item_name", "show")
        }
        AnalyticsLogger.getInstance().logEventWithBundle(bundle, "wifi_home")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bigTitle = requireView().findViewById(R.id.wifi_big_title)
        wifiName = requireView().findViewById(R.id.wifi_name)
        protectTimeView = requireView().findViewById(R.id.wifi_protect_time)
        downloadSpeed = requireView().findViewById(R.id.wifi_download_speed)
        safeCheckIcon = requireView().findViewById(R.id.wifi_safe_check_icon)
        speedDetectIcon = requireView().findViewById(R.id.wifi_speed_detect_icon)
        nearWifiIcon = requireView().findViewById(R.id.wifi_near_wifi_icon)
        redPoint = requireView().findViewById(R.id.wifi_red_point)
        initViews()
    }

    override fun releaseResources() {}

    private fun refreshTitle() {
        // Once a safe check has run, the title shows the report text in white with the underline
        // cleared and the red point hidden; otherwise it is underlined and red, with the red point
        // shown.
        if (PrefsHelper.getBooleanVal("have_safe_check")) {
            bigTitle.text = getString(R.string.wifi_safe_check_report)
            // Clears only the underline bit, since the and with the inverted flag keeps every
            // other paint flag.
            bigTitle.paintFlags = bigTitle.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            bigTitle.setTextColor(ContextCompat.getColor(bigTitle.context, com.just.agentweb.R.color.white))
            redPoint.visibility = View.INVISIBLE
        } else {
            bigTitle.text = getString(R.string.wifi_safe_check_result)
            // Sets the underline bit and keeps the other paint flags.
            bigTitle.paintFlags = bigTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            bigTitle.setTextColor(ContextCompat.getColor(bigTitle.context, R.color.red))
            redPoint.visibility = View.VISIBLE
        }
    }

    private fun initViews() {
        refreshTitle()
        wifiName.text = WifiConnectHelper.getWifiName(this.context)
        // Later posts from the activity's timer overwrite the protect time text that is set just
        // below.
        WifiHomeActivity.speedTextLiveData.observe(viewLifecycleOwner) {
            protectTimeView.text = it
        }
        // -1 is passed when no timestamp is stored.
        protectTimeView.text = WifiConnectHelper.formatProtectTime(MyApplication.getDatabaseContext(), PrefsHelper.getLong("last_out_protect_timestamp", -1))
        // A network name different from the stored one resets the saved speed and protect
        // timestamp. The writes are async, so the shown protect time is reset here.
        if (PrefsHelper.getString("wifi_name", "") != wifiName.text) {
            WifiHomeActivity.speedTextLiveData.value = WifiConnectHelper.formatProtectTime(MyApplication.getDatabaseContext(), -1)
            PrefsHelper.putStringAsync("wifi_name", wifiName.text.toString())
            PrefsHelper.putStringAsync("wifi_speed", "")
            PrefsHelper.putLongAsync("last_out_protect_timestamp", -1)
        }
        // An empty or missing stored speed shows the "- -" placeholder; otherwise the saved text
        // is shown.
        if (PrefsHelper.getString("wifi_speed", "") != "") {
            downloadSpeed.text = PrefsHelper.getStringVal("wifi_speed")
        } else {
            downloadSpeed.text = "- -"
        }

        // The title and the safe-check icon open the same screen, but only the icon logs an event.
        bigTitle.setOnClickListener {
            navigateTo(null, WifiSafeCheckActivity::class.java)
        }
        safeCheckIcon.setOnClickListener {
            navigateTo(null, WifiSafeCheckActivity::class.java)
            val bundle = Bundle().apply {
                putString("item_name", "wifi_home_click_safe")
            }
            AnalyticsLogger.getInstance().logEventWithBundle(bundle, "wifi_home")
        }
        speedDetectIcon.setOnClickListener {
            navigateTo(null, WifiSpeedCheckActivity::class.java)
            val bundle = Bundle().apply {
                putString("item_name", "wifi_home_click_detect")
            }
            AnalyticsLogger.getInstance().logEventWithBundle(bundle, "wifi_home")
        }
        nearWifiIcon.setOnClickListener {
            navigateTo(null, WifiNearWifiActivity::class.java)
            val bundle = Bundle().apply {
                putString("item_name", "wifi_home_click_near")
            }
            AnalyticsLogger.getInstance().logEventWithBundle(bundle, "wifi_home")
        }
    }
}
