/*
 * Shows the outcome of a Wi-Fi safety check as the connected network name above a list of check
 * items passed in under the "items" argument. Every view is looked up lazily through requireView,
 * so none can be touched before onCreateView returns, which is why initViews runs from
 * onViewCreated. The primary button opens the nearby Wi-Fi activity and finishes the host
 * activity; the secondary button only finishes it.
 */
package com.elrerix.cleaner.mvp.wifi.safecheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.util.WifiConnectHelper
import app.wifi.safecheck.WifiSafeCheckAdapter
import app.wifi.safecheck.WifiSafeCheckItem
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiNearWifiActivity
import com.elrerix.cleaner.widget.TransableTextView

class WifiFuncSafeCheckDangerFragment : BaseFragment() {
    private val summaryText by lazy { requireView().findViewById<TextView>(R.id.wifi_danger_wifi_name) }
    private val primaryButton by lazy { requireView().findViewById<TransableTextView>(R.id.wifi_danger_connect_button) }
    private val secondaryButton by lazy { requireView().findViewById<TransableTextView>(R.id.wifi_danger_scan_button) }
    private lateinit var itemList: List<WifiSafeCheckItem>
    private val adapter by lazy { WifiSafeCheckAdapter(requireActivity(), itemList) }
    private val layoutManager by lazy { LinearLayoutManager(requireActivity()) }
    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.wifi_danger_list) }

    private fun initViews() {
        summaryText.text = WifiConnectHelper.getWifiName(context)
        // The caller must put a serializable list under "items", or this cast fails. This
        // assignment must also come before the adapter line below, because the lazy adapter reads
        // the lateinit itemList when it is first used.
        itemList = arguments?.getSerializable("items") as List<WifiSafeCheckItem>
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        primaryButton.setOnClickListener {
            startActivity2(null, WifiNearWifiActivity::class.java)
            requireActivity().finish()
        }
        secondaryButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_safe_check_danger, container, false)
    }

    override fun releaseResources() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
