/*
 * Shows the result screen after an app clean and routes the back action back to the host activity.
 * The cleaned byte count and a fromDetail flag are read from the fragment arguments in
 * onViewCreated, and the size line is filled from them. initViews has to run before
 * updateSizeText, because updateSizeText writes into the sizeText view that initViews looks up.
 * The back key and a back press both go through handleBackPressed, which reattaches this fragment
 * to the SelmeVioHost activity and then picks the next screen.
 */
package com.elrerix.cleaner.mvp.more.app.cleaning

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.telvilix.SelmeVioHost
import app.util.FileSizeUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView

class AppCleanResultFragment : BaseFragment() {

    private var sizeText: TextView? = null
    private var adView: CustomNativeTemplateView<*>? = null

    private var selectedSize: Long = 0
    private var fromDetail = false

    override fun releaseResources() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_deep_clean_result, container, false)

    override fun onResume() {
        super.onResume()
        // The ad is requested only while the ad view exists and is not visible yet, so returning
        // to this screen does not reload an ad that is already shown.
        if (adView?.visibility != View.VISIBLE) adView?.loadAd(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The size comes from the "default_key" argument. A missing bundle or key gives 0, which
        // shows the already-cleaned message.
        selectedSize = arguments?.getLong("default_key") ?: 0
        fromDetail = arguments?.getBoolean("fromDetail") ?: false

        initViews()
        updateSizeText()
    }

    override fun handleBackPressed(): Boolean {
        // Returns false only when the fragment is destroyed or detached, leaving the back event to
        // the default handling. Every other path returns true and consumes it.
        if (destroyed || activity == null) return false

        (activity as SelmeVioHost).run {
            attachFragment(this@AppCleanResultFragment)

            // Count the entries left over all groups.
            var itemCount = 0
            getGroups().forEach { group ->
                itemCount += group.list.size
            }
            // With no entries left in any group, the host shows the empty view and neither onBack nor
            // reloadScanResult runs.
            if (itemCount == 0) {
                this.showEmptyView()
                return true
            }

            // fromDetail chooses the next screen: onBack when this flow began from a detail
            // screen, otherwise a reload of the scan result.
            if (fromDetail) onBack() else reloadScanResult()
        }

        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed here, whatever handleBackPressed returns. Other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }

    private fun initViews() {
        if (destroyed) return

        sizeText = view?.findViewById(R.id.fragment_deep_clean_result_cleaned_size)
        adView = view?.findViewById(R.id.fragment_deep_clean_result_ad_view)
    }

    private fun updateSizeText() {
        sizeText?.run {
            // For selectedSize 0 the view shows the already-cleaned string. For a value such as
            // 2048, it shows the cleaning label directly followed by FileSizeUtils' formatted form
            // of 2048 bytes.
            text = if (selectedSize == 0L) {
                getString(R.string.memory_cleaning_already_cleaned)
            } else {
                "${getString(R.string.cleaning_label)}${FileSizeUtils.formatFileSize(selectedSize)}"
            }
        }
    }
}
