/*
 * Shows details of the currently connected Wi-Fi network once the fragment's view exists. Signal
 * level, IP address and link speed are read directly from WifiConnectHelper. BSSID and security
 * type come from an RxJava observable that searches the scan results for the current SSID. That
 * observable is passed through RxUtils.singleComputeToMain(), and its matching ScanResult fills
 * the last two fields.
 */
package com.elrerix.cleaner.mvp.wifi.nearwifi

import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.RxUtils
import app.util.WifiConnectHelper
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WifiFuncNearWifiDetailFragment : BaseFragment() {

    /**
     * These are assigned in loadWifiDetail; being lateinit, they must not be read before
     * onViewCreated has run it.
     */
    private lateinit var levelValue: TextView
    private lateinit var encryptValue: TextView
    private lateinit var macValue: TextView
    private lateinit var ipValue: TextView
    private lateinit var speedValue: TextView

    override fun releaseResources() {
    }

    private fun loadWifiDetail() {
        super.onResume()

        // requireView() throws if there is no view yet, so this only works after onCreateView has
        // returned the inflated layout.
        levelValue = requireView().findViewById(R.id.level_value)
        encryptValue = requireView().findViewById(R.id.encrypt_value)
        macValue = requireView().findViewById(R.id.mac_value)
        ipValue = requireView().findViewById(R.id.ip_value)
        speedValue = requireView().findViewById(R.id.speed_value)

        // level
        levelValue.text = "${WifiConnectHelper.getSignalLevel(context)}%"
        // ip
        ipValue.text = WifiConnectHelper.getIpAddress(context)
        // speed
        speedValue.text = WifiConnectHelper.getLinkSpeed(context)
        // mac and encrypt
        Observable.create(ObservableOnSubscribe<ScanResult> { emitter ->
            try {
                // Each result whose SSID equals the current SSID is emitted and then completed;
                // after onComplete the RxJava emitter ignores further calls, so only the first
                // match reaches onNext.
                val list = WifiConnectHelper.getScanResults(context)
                list.forEach {
                    if (it.SSID == WifiConnectHelper.getCurrentSsid(context)) {
                        emitter.onNext(it)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
            }
        }).compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<ScanResult> {

                override fun onSubscribe(d: Disposable) {
                    // Adds the subscription to the base fragment's disposables instead of keeping
                    // it in a local field.
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: ScanResult) {
                    // The access point's BSSID fills the MAC field, and the security label is
                    // worked out from the same ScanResult.
                    macValue.text = t.BSSID
                    encryptValue.text = WifiConnectHelper.getSecurityType(t)
                }

                override fun onComplete() {
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_wifi_func_near_wifi_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are bound and filled here because the lookups above need the inflated view.
        loadWifiDetail()
    }
}
