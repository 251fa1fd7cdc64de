/*
 * Hosts the Wi-Fi feature and, on each resume, shows the home fragment when Wi-Fi is enabled and
 * connected, or the launch fragment otherwise. In onCreate, init starts a Timer that posts the
 * formatted protect time into the shared speedTextLiveData once per WifiConnectHelper.oneMinute.
 * It also registers a receiver that posts scan results and reacts to Wi-Fi state changes. The
 * companion's LiveData fields are process-wide, so fragments and the timer task reach them without
 * a reference to this activity. onDestroy cancels the timer and unregisters the receiver that init
 * registered.
 */
package com.elrerix.cleaner.mvp.wifi.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.mvp.main.MainActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView

import java.util.Timer
import java.util.TimerTask

import app.util.PermissionUtils
import app.util.PrefsHelper
import app.util.StatusBarUtil
import app.util.WifiConnectHelper

class WifiHomeActivity: AbIncludeFragmentActivity() {

    override fun getContainerId(): Int {
        return R.id.wifi_home_container
    }

    /**
     * Each time this fragment is shown it gets a new instance, and it stays unset until
     * checkWifiState first picks it.
     */
    private lateinit var launchFragment: WifiLaunchFragment
    private lateinit var homeFragment: WifiHomeFragment
    private val titleView by lazy {
        findViewById<TitleView>(R.id.title_view)
    }
    private val adView by lazy {
        findViewById<CustomNativeTemplateView<*>>(R.id.ad_view)
    }
    /**
     * Set in init during onCreate, so that onDestroy can cancel it.
     */
    private lateinit var timerTask: TimerTask
    private val scanReceiver by lazy {
        WifiScanResultReceiver()
    }
    private val timer by lazy {
        Timer()
    }
    companion object Launcher {
        /**
         * Starts as an empty list, so observers get a non-null value before the first scan
         * arrives.
         */
        private val scanResultsLiveData = MutableLiveData(listOf<ScanResult>())
        val scanResultsView: LiveData<List<ScanResult>> = scanResultsLiveData
        /**
         * Starts at "- -", the same placeholder the receiver posts when Wi-Fi is disabled.
         */
        val speedTextLiveData = MutableLiveData("- -")
        /**
         * scanResult and speedText name the same objects as scanResultsView and speedTextLiveData,
         * and statusLiveData returns speedTextLiveData too.
         */
        val scanResult = scanResultsView
        val speedText = speedTextLiveData
        fun statusLiveData() = speedTextLiveData

        /**
         * The checks run in order: with location services off it opens location settings, then a
         * missing fine-location permission is requested, and only when both pass does it start
         * this activity with the "self" event sign. Each call takes just one of the three
         * branches, so the caller has to call again after the user acts.
         */
        fun launchWifiHome(acty: Activity) {
            if (!WifiConnectHelper.isLocationOpen(acty)) {
                WifiConnectHelper.openLocationSettings(acty)
            } else if (!PermissionUtils.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
                WifiConnectHelper.requestLocationPermission(acty)
            } else {
                with(Intent(acty, WifiHomeActivity::class.java)) {
                    putExtra("event_sign", "self")
                    acty.startActivity(this)
                }
            }
        }
    }

    private fun showHomeFragment() {
        // Skips the fragment transaction once the activity is destroyed.
        if (destroyed) {
            return
        }
        homeFragment = WifiHomeFragment()
        replaceFragment(homeFragment)
    }

    private fun checkWifiState() {
        WifiConnectHelper.isWifiFuncOpen(this).toString()
        WifiConnectHelper.isWifiConnected(this).toString()
        // Both checks must hold for the home fragment, so Wi-Fi that is on but not connected still
        // shows the launch fragment.
        if (WifiConnectHelper.isWifiFuncOpen(this) && WifiConnectHelper.isWifiConnected(this)) {
            showHomeFragment()
        } else {
            showLaunchFragment()
        }
    }

    private fun showLaunchFragment() {
        if (destroyed) {
            return
        }
        launchFragment = WifiLaunchFragment()
        replaceFragment(launchFragment)
    }

    private fun init() {
        titleView.titleText.text = getString(R.string.wifi_function_title)
        titleView.backIcon.setOnClickListener {
            onBackPressed()
        }
        timerTask = WifiTimeUpdateTask()
        // The first run comes after 500 ms and then repeats at the oneMinute period; the task runs
        // on the Timer's own thread.
        timer.schedule(timerTask, 500, WifiConnectHelper.oneMinute)
        WifiConnectHelper.registerScanReceiver(this, scanReceiver)
    }

    /**
     * Back opens MainActivity with the "self" sign and finishes this activity, instead of
     * returning to whatever started it.
     */
    override fun onBackPressed() {
        launchActivity(null, MainActivity::class.java, "self")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_home)
        StatusBarUtil.applyStatusBarPadding(this, 0, titleView)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            timerTask.cancel()
            timer.cancel()
        } catch (_: Exception) {}
        unregisterReceiver(scanReceiver)
    }

    /**
     * The back key goes through onBackPressed and is consumed; other keys return false without
     * calling super.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        return when (keyCode) {
            android.view.KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                return true
            }
            else -> {
                false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The ad loads only for non-VIP users and only while the ad view is GONE.
        if (!MyApplication.getUserEntity().isVip && adView.visibility == View.GONE) {
            adView.loadAd(this)
        }
        checkWifiState()
    }

    inner class WifiScanResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (intent.action != null) {
                when (intent.action) {
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                        val results = manager.scanResults
                        scanResultsLiveData.postValue(results)
                        results.forEach {
                            "${it.SSID}  ${it.BSSID}  ${it.capabilities}"
                        }
                    }
                    WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                        // A missing state extra defaults to DISABLED and so takes the reset
                        // branch.
                        when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)) {
                            WifiManager.WIFI_STATE_DISABLED -> {
                                // A disabled state stores -1 as the protect timestamp and resets
                                // the shared text to the placeholder.
                                PrefsHelper.putLongAsync("last_out_protect_timestamp", -1)
                                speedTextLiveData.postValue("- -")
                            }
                            WifiManager.WIFI_STATE_DISABLING -> {
                                // While Wi-Fi is disabling, this activity is launched again with
                                // the "self" sign.
                                this@WifiHomeActivity.launchActivity(null, WifiHomeActivity::class.java, "self")
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
