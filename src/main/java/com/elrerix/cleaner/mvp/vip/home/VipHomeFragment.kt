/*
 * Shows a screen with a back button, a count of intercepted ads, a button that asks the host
 * activity to show its combo fragment, and an info icon that opens a feedback email. onViewCreated
 * binds the views before it wires the clicks, because setupClicks reads the view fields that
 * bindViews fills.
 */
package com.elrerix.cleaner.mvp.vip.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.widget.TransableImageView
import com.elrerix.cleaner.widget.TransableTextView

import com.elrerix.cleaner.mvp.vip.IVip
import app.util.PrefsHelper
import app.util.StatusBarUtil
import app.util.UiUtils

class VipHomeFragment : BaseFragment() {
    private var backButton: TransableImageView? = null
    private var adCountView: TextView? = null
    private var vipButton: TransableTextView? = null
    private var adInfoIcon: TransableImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vip_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupClicks()
    }

    override fun releaseResources() {
    }

    private fun bindViews() {
        // With no view the method returns early and every field stays null, so the safe calls in
        // setupClicks attach no listeners.
        view ?: return
        backButton = view?.findViewById(R.id.vip_fragment_back_button)
        adCountView = view?.findViewById(R.id.vip_fragment_ad_count)
        vipButton = view?.findViewById(R.id.vip_fragment_vip_button)
        adInfoIcon = view?.findViewById(R.id.vip_fragment_ad_info_icon)
    }

    private fun setupClicks() {
        StatusBarUtil.applyStatusBarPadding(requireActivity(), 0, backButton)
        backButton?.setOnClickListener {
            activity?.onBackPressed()
        }
        // The cast requires the host activity to implement IVip; any other host throws
        // ClassCastException on click.
        vipButton?.setOnClickListener { (activity as IVip).showComboFragment() }
        adInfoIcon?.setOnClickListener {
            UiUtils.sendFeedbackEmail(requireContext(), "", "", getString(R.string.vip_ad_remove_info), getString(R.string.vip_ad_remove))
        }
        // A missing count reads as 0, which the format string then shows.
        val adCount = PrefsHelper.getLong("vip_intercept_ad_num", 0)
        adCountView?.text = getString(R.string.vip_intercepted_ad_count, adCount)
    }
}
