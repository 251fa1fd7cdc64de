/*
 * Shows one button that opens the system Wi-Fi settings. WifiHomeActivity shows this fragment
 * whenever Wi-Fi is off or not connected. Setting up the view also stores -1 as the protect
 * timestamp.
 */
package com.elrerix.cleaner.mvp.wifi.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.widget.TransableTextView

import app.util.PrefsHelper
import app.util.WifiConnectHelper

class WifiLaunchFragment: BaseFragment() {

    /**
     * Lazy, so requireView() first runs from setupClick, after the view exists.
     */
    private val launchButton by lazy {
        requireView().findViewById<TransableTextView>(R.id.launch_wifi_button)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_launch_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClick()
    }

    private fun setupClick() {
        launchButton.setOnClickListener {
            WifiConnectHelper.launchWifiSettings(requireActivity())
        }
        // Each time the view is created the protect timestamp is reset to -1, and the activity's
        // timer then formats that value.
        PrefsHelper.putLongAsync("last_out_protect_timestamp", -1)
    }

    override fun releaseResources() {
    }
}
