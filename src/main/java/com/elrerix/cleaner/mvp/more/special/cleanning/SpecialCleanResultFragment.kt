/*
 * Shows the outcome of a special clean. It reads a cleaned byte count and a fromDetail flag from
 * the arguments and shows either a clean-all text or a cleaned-size text. On resume it loads a
 * native ad into the ad view when that view is not visible. Back presses arrive through
 * onKeyIntercept at handleBackPressed. That method uses the host ScanView's scanTitle and the
 * matching group to choose between showing an error or group detail, refreshing the list, or
 * finishing the scan.
 */
package com.elrerix.cleaner.mvp.more.special.cleanning

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import app.selmevio.scan.task.ScanView
import app.util.FileSizeUtils

class SpecialCleanResultFragment : BaseFragment() {

    private var sizeText: TextView? = null

    private var adView: CustomNativeTemplateView<*>? = null

    /**
     * Byte count from the "default_key" argument; 0 selects the clean-all text instead of a size.
     */
    private var selectedSize: Long = 0

    /**
     * When true, back on audio or doc refreshes the host list instead of finishing the scan.
     */
    private var fromDetail = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_clean_result,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // An ad view that is already visible is not reloaded on each resume.
        if (adView?.getVisibility() != View.VISIBLE) {
            adView?.loadAd(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key give 0, so the text falls back to clean-all.
        selectedSize = arguments?.getLong("default_key", 0) ?: 0
        fromDetail = arguments?.getBoolean("fromDetail", false) ?: false
        bindViews()
        updateSizeText()
    }

    override fun releaseResources() {
    }

    override fun handleBackPressed(): Boolean {
        // With no live host there is nothing to navigate, so the press is reported as not handled.
        if (destroyed || activity == null)
            return false
        // The host activity must implement ScanView, or this cast throws.
        val view = activity as ScanView
        view.showFragment(this)
        var finish = false
        val type = view.scanTitle
        // Group index per scan type: pic 0, vedio 1, audio 2, doc 3
        when (type) {
            "pic" -> {
                // Example: scanTitle "pic" with groups[0].list empty shows the error and skips
                // finishScan below.
                if (view.groups.get(0).list.isEmpty()) {
                    view.showError()
                    finish = true
                }
            }
            "vedio" -> {
                if (view.groups.get(1).list.isEmpty()) {
                    view.showError()
                    finish = true
                }
            }
            "audio" -> {
                if (view.groups.get(2).list.isEmpty()) {
                    view.showGroupDetail(view.groups.get(2))
                    finish = true
                }
            }
            "doc" -> {
                if (view.groups.get(3).list.isEmpty()) {
                    view.showError()
                    finish = true
                }
            }
        }
        // An emptied group stops here, so neither refreshList nor finishScan runs after the error
        // or detail screen.
        if (finish) {
            return true
        }
        // Example: fromDetail true with "pic" still calls finishScan; only audio and doc refresh.
        if (fromDetail && (type == "audio" || type == "doc")) {
            view.refreshList()
        } else {
            view.finishScan()
        }
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The key is consumed whatever handleBackPressed returns.
                handleBackPressed()
                return true
            }
            else -> {
                return super.onKeyIntercept(keyCode, event)
            }
        }
    }

    private fun bindViews() {
        if (destroyed) {
            return
        }
        sizeText = view?.findViewById(R.id.txt_size)
        adView = view?.findViewById(R.id.ad_view)
    }

    private fun updateSizeText() {
        // Example: 0 shows the clean-all string; 2048 shows the cleaned string followed by
        // FileSizeUtils' formatting of 2048.
        sizeText?.setText(if (selectedSize == 0L) getString(R.string.text_clean_all) else getString(R.string.text_cleaned) + FileSizeUtils.formatFileSize(selectedSize))
    }

}
