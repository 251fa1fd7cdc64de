/*
 * Shows the result of one speed check. The activity passes a network name, a formatted speed
 * string and a delay as fragment arguments, and these are copied into text views once the view
 * exists. The retry control hands control back to the host activity, which puts a fresh scan
 * screen in place of this one.
 */
package com.elrerix.cleaner.mvp.wifi.speedcheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.widget.TransableTextView

class WifiFuncSpeedCheckResultFragment : BaseFragment() {
    /**
     * views are looked up lazily through requireView(), so they must not be touched before
     * onCreateView has returned a view.
     */
    private val wifiNameView by lazy { requireView().findViewById<TextView>(R.id.tv_wifi_name) }
    private val speedValueView by lazy { requireView().findViewById<TextView>(R.id.tv_speed_value) }
    private val speedUnitView by lazy { requireView().findViewById<TextView>(R.id.tv_speed_unit) }
    private val delayView by lazy { requireView().findViewById<TextView>(R.id.tv_delay) }
    private val speedView by lazy { requireView().findViewById<TextView>(R.id.tv_speed) }
    private val retryButton by lazy { requireView().findViewById<TransableTextView>(R.id.ttv_retry) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_speedcheck_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding waits until here because the lazy views need the inflated view.
        bindResultData()
    }

    private fun bindResultData() {
        wifiNameView.text = requireArguments().getString("wifiName")

        // the last four characters hold the unit
        requireArguments().getString("speedAndUnit")!!.let {
            // for a 9-character string, endIndex is 5, so characters 0 to 4 become the value and
            // the last 4 become the unit.
            val endIndex = it.length - 4
            val value = it.substring(0, endIndex)
            speedValueView.text = value
            val unit = it.substring(it.length - 4)
            speedUnitView.text = unit
            // speedView shows the whole string unsplit.
            speedView.text = it
        }

        delayView.text = requireArguments().getString("delay")
        // the cast requires WifiSpeedCheckActivity as host; showScan replaces this fragment with a
        // new scan fragment.
        retryButton.setOnClickListener {
            (activity as WifiSpeedCheckActivity).showScan()
        }
    }

    override fun releaseResources() {

    }

}
