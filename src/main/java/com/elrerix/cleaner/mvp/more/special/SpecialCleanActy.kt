/*
 * Runs a category-specific scan-and-clean screen: it reads a category string from the launching
 * intent, sets the title from it, seeds four groups and starts a scan fragment. As the ScanView it
 * receives the scan's callbacks and moves the user through fragments: a scan results fragment
 * (reused), a detail fragment, then cleaning or result fragments that get sizes through their
 * arguments. onCreate must call initViews before init, because init writes the title into
 * titleView.
 */
package com.elrerix.cleaner.mvp.more.special

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.selmevio.scan.task.ScanView
import app.util.DialogBuilder
import app.util.StatusBarUtil
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.mvp.more.special.cleanning.SpecialCleanResultFragment
import com.elrerix.cleaner.mvp.more.special.cleanning.SpecialCleaningFragment
import com.elrerix.cleaner.mvp.more.special.detail.SpecialDetailFragment
import com.elrerix.cleaner.mvp.more.special.scaned.SpecialScanResultFragment

class SpecialCleanActy : AbIncludeFragmentActivity(), ScanView {
    var titleView: TitleView? = null
    var emptyLayout: View? = null
    var emptyContainer: View? = null
    var emptyImage: ImageView? = null
    var emptyText: TextView? = null
    var dialog: Dialog? = null
    var scanResultFragment: SpecialScanResultFragment? = null
    var detailFragment: SpecialDetailFragment? = null
    override val groups = ArrayList<SelmeVioEntityGroup>()
    /**
     * Defaults to "pic" and is overwritten in onCreate. It chooses the title in init and whether
     * showGroupDetail adds or replaces the detail fragment.
     */
    var category: String = "pic"
    var viewsInitialized = false

    fun initViews() {
        if (viewsInitialized) {
            return
        }
        this.titleView = findViewById(R.id.h2)
        this.emptyLayout = findViewById(R.id.h0)
        this.emptyContainer = findViewById(R.id.gz)
        this.emptyImage = findViewById(R.id.h1)
        this.emptyText = findViewById(R.id.h3)
    }

    /**
     * Returns the raw category key, such as "doc", not the localized title shown in titleView.
     */
    override val scanTitle: String get() {
        return this.category
    }


    /**
     * Each call pushes a new cleaning fragment; isDoScan is stored under the "fromDetail" key next
     * to the size.
     */
    override fun updateScanSize(cleanSize: Long, isDoScan: Boolean, showStr: String?) {
        addFragment(SpecialCleaningFragment().also {
            it.setKeyword(showStr)
            it.arguments = Bundle().also { bundle ->
                bundle.putLong("selectedSize", cleanSize)
                bundle.putBoolean("fromDetail", isDoScan)
            }

        })
    }

    override fun showFragment(fragment: BaseFragment) {
        popFragment(fragment)
    }


    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Does not show the empty views; it reloads groups in the results fragment, and does nothing
     * if finishScan has not yet created one.
     */
    override fun showEmpty() {
        this.scanResultFragment?.loadGroups()
    }

    /**
     * Each view is null-safe, so ids that findViewById did not resolve are skipped.
     */
    override fun showError() {
        this.emptyLayout?.visibility = View.VISIBLE
        this.emptyContainer?.visibility = View.VISIBLE
        this.emptyImage?.visibility = View.VISIBLE
        this.emptyText?.visibility = View.VISIBLE
    }

    override fun setActionListener(action: View.OnClickListener) {
        val clear = getString(R.string.a7o)

        val description = getString(R.string.fq)
        val cancel = getString(R.string.hh)

        // Dismisses any earlier dialog before building a new one, so only the newest stays
        // referenced in dialog.
        DialogBuilder.dismissSafely(this.dialog)
        // The listener passed after description only closes the dialog; the one passed after
        // cancel closes it and then forwards the click to action.
        this.dialog = DialogBuilder.createHtmlTwoButtonDialog(
            this, clear, description, View.OnClickListener {
                DialogBuilder.dismissSafely(dialog)
            }, cancel, View.OnClickListener {
                DialogBuilder.dismissSafely(dialog)
                action.onClick(it)
            }
        )
        dialog?.show()
    }

    fun init() {
        // Matches exact keys, including the "vedio" spelling; "pic" and any unknown value get the
        // a6d title.
        when (this.category) {
            "doc" -> this.titleView?.titleText?.text = getString(R.string.hq)
            "audio" -> this.titleView?.titleText?.text = getString(R.string.em)
            "vedio" -> this.titleView?.titleText?.text = getString(R.string.yq)
            else -> this.titleView?.titleText?.text = getString(R.string.a6d)
        }

        StatusBarUtil.applyStatusBar(this, 0, titleView)
        this.titleView?.backIcon?.setOnClickListener {
            onBackPressed()
        }

        replaceFragment(SpecialScanFragment())
    }


    override fun getContainerId(): Int {
        return R.id.gy;
    }

    override fun refreshList() {
        this.detailFragment?.loadSelectionState()
    }

    /**
     * Ends any loading dialog that showLoading opened once the result fragment has been added.
     */
    override fun updateSelectedSize(selectedSize: Long, fromDetail: Boolean) {
        super.addFragment(SpecialCleanResultFragment().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putLong("default_key", selectedSize)
                bundle.putBoolean("fromDetail", fromDetail)
            }
        })


        hideLoading()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aw)
        initViews()
        // A missing extra falls back to "pic", the same as the field's default.
        category = intent.getStringExtra("default_key") ?: "pic"
        // Groups are appended in a fixed order: a6d, yq, em, hq.
        SelmeVioEntityGroup(R.string.a6d).apply {
            this@SpecialCleanActy.groups.add(this)
        }

        SelmeVioEntityGroup(R.string.yq).apply {
            this@SpecialCleanActy.groups.add(this)
        }

        SelmeVioEntityGroup(R.string.em).apply {
            this@SpecialCleanActy.groups.add(this)
        }

        SelmeVioEntityGroup(R.string.hq).apply {
            this@SpecialCleanActy.groups.add(this)
        }

        init()
    }

    override fun finishScan() {
        // Creates the results fragment only on the first call and reuses it after that, so
        // showEmpty reloads the instance that is shown.
        this.scanResultFragment = this.scanResultFragment ?: SpecialScanResultFragment()
        replaceFragment(this.scanResultFragment!!)
    }

    override fun showGroupDetail(group: SelmeVioEntityGroup) {
        this.detailFragment = SpecialDetailFragment().also {
            it.setGroup(group)
        }
        // For "pic" and "vedio", the detail fragment is stacked over the current one; other
        // categories replace the container's content.
        when (this.category) {
            "pic", "vedio" -> addFragment(this.detailFragment!!)
            else -> replaceFragment(this.detailFragment!!)
        }
    }
}
