/*
 * Lists nearby Wi-Fi networks from WifiHomeActivity.scanResult in a RecyclerView and keeps the
 * list in step with each new scan. Every update rebuilds itemList, uses DiffUtil to compare it
 * with the adapter's current items, and sends only the changes to the adapter. The screen also
 * shows the current SSID, live text from WifiHomeActivity.speedText, and a stored speed read from
 * PrefsHelper on resume. The back button asks the hosting WifiNearWifiActivity to show its detail
 * fragment, and the speed button opens WifiSpeedCheckActivity.
 */
package com.elrerix.cleaner.mvp.wifi.nearwifi

import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DialogBuilder
import app.util.PrefsHelper
import app.util.WifiConnectHelper
import app.callback2.ConnectResultHandler
import app.callback2.WifiConnectClickListener
import app.wifi.nearwifi.result.item.WifiItemDiffCallback
import app.wifi.nearwifi.result.item.WifiNearWifiAdapter
import app.wifi.nearwifi.result.item.WifiNearWifiItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity
import com.elrerix.cleaner.mvp.wifi.speedcheck.WifiSpeedCheckActivity

class WifiFuncNearWifiResultFragment : BaseFragment() {

    /**
     * These are lazy lookups through requireView(), so the first access must come after
     * onCreateView; setupViews runs from onViewCreated for that reason.
     */
    private val titleView: TextView by lazy { requireView().findViewById<TextView>(R.id.title) }
    private val connectedNameView: TextView by lazy { requireView().findViewById<TextView>(R.id.connected_name) }
    private val speedView: TextView by lazy { requireView().findViewById<TextView>(R.id.onetime_speed) }

    private val closeButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.nav_back) }
    private val speedCheckButton: ImageView by lazy { requireView().findViewById<ImageView>(R.id.speed_check) }

    /**
     * Created on first access, with a WifiConnectClickListener that holds this fragment.
     */
    val dialog: BottomSheetDialog by lazy {
        DialogBuilder.createBottomSheet(requireActivity(),
            WifiConnectClickListener(this)
        )
    }

    /**
     * buildItemList replaces this with a new list each time; it must be assigned before the lazy
     * adapter is first read.
     */
    private lateinit var itemList: MutableList<WifiNearWifiItem>

    /**
     * The adapter gets the itemList instance that exists when it is created; later lists reach it
     * through adapter.items in the scan observer.
     */
    private val adapter: WifiNearWifiAdapter by lazy { WifiNearWifiAdapter(requireActivity(), itemList, ConnectResultHandler(this)) }

    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(requireActivity()) }

    private val recyclerView: RecyclerView by lazy { requireActivity().findViewById<RecyclerView>(R.id.recycler_view) }

    /**
     * Reading this before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var needConnectItem: WifiNearWifiItem

    override fun releaseResources() {

    }

    private fun setupViews() {
        // build item list
        buildItemList()
        // adapter
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // observe
        WifiHomeActivity.scanResult.observe(viewLifecycleOwner, object : Observer<List<ScanResult>> {
            override fun onChanged(t: List<ScanResult>?) {
                // 重新构建数据
                buildItemList()
                // 构建DiffUtil,并且计算出差分
                val diff = DiffUtil.calculateDiff(WifiItemDiffCallback(adapter.items, itemList))
                // 将最新数据给adapter
                adapter.items = itemList
                // 将差分交给adapter执行
                diff.dispatchUpdatesTo(adapter)
            }
        })

        // Read once at setup; the observers below do not change this value.
        titleView.text = WifiConnectHelper.getCurrentSsid(context)
        WifiHomeActivity.speedText.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String?) {
                connectedNameView.text = t
            }
        })

        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as WifiNearWifiActivity).showDetailFragment()
            }
        })

        speedCheckButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                launchActivity(null, WifiSpeedCheckActivity::class.java)
            }
        })

    }

    private fun buildItemList() {

        val list = mutableListOf<WifiNearWifiItem>()
        // The !! throws NullPointerException if scanResult has no value yet.
        WifiHomeActivity.scanResult.value!!.forEach {
            val name = WifiConnectHelper.getDisplayName(it.SSID)
            list.add(
                WifiNearWifiItem(
                    name = name,
                    chosen = name == WifiConnectHelper.getCurrentSsid(context),
                    encrypted = WifiConnectHelper.isEncrypted(it.capabilities)
                )
            )
        }
        // drop networks without a name
        list.removeAll { it.name.isEmpty() }

        // remove duplicate name value
        val nameSet = HashSet<String>()
        val tmpList = mutableListOf<WifiNearWifiItem>()
        list.forEach {
            if (nameSet.add(it.name)) {
                tmpList.add(it)
            }
        }
        // A new list object is assigned rather than the old one changed, so adapter.items still
        // holds the previous list for the diff.
        itemList = tmpList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_wifi_func_near_wifi_result, container, false)
    }

    override fun onResume() {
        super.onResume()
        // wifi speed
        val speed = PrefsHelper.getString("wifi_speed", "")
        // An empty stored value means no speed is saved, and the placeholder "- -" is shown
        // instead.
        if (speed != "") {
            speedView.text = PrefsHelper.getStringValue("wifi_speed")
        } else {
            speedView.text = "- -"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
