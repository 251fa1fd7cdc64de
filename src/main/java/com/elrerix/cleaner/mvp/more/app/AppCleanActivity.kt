/*
 * Hosts a fragment flow for cleaning one app's files, with the app's clean type passed in the
 * "default_key" intent extra. Without a type it shows the empty-state views; otherwise it starts
 * AppScanFragment. Fragments move the flow forward through the SelmeVioHost callbacks: removeGroup
 * opens a detail page, onCleanSelected opens cleaning, updateSelectedSize opens the result, and
 * onCleanFinished shows the scan results. The state they share is the four groups built in
 * onCreate, the lazily computed directory list, and the loading dialog shown by onStartScan and
 * dismissed by onScanFinished.
 */
package com.elrerix.cleaner.mvp.more.app

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.mvp.more.app.cleaning.AppCleanResultFragment
import com.elrerix.cleaner.mvp.more.app.cleaning.AppCleaningFragment
import com.elrerix.cleaner.mvp.more.app.detail.AppCleanDetailFragment
import com.elrerix.cleaner.mvp.more.app.scaned.AppScanResultFragment
import com.mchange.v1.util.ArrayUtils

import java.io.File

import app.util.DialogBuilder
import app.util.StatusBarUtil
import app.util.VersionUpdater
import app.telvilix.SelmeVioHost
import timber.log.Timber

class AppCleanActivity : AbIncludeFragmentActivity(), SelmeVioHost {
    private var titleView: TitleView? = null
    /**
     * Computed on the first getSelectedPaths call and cached for the activity's life.
     */
    private var directories: ArrayList<String>? = null
    /**
     * Compared with localized string resources in getSelectedPaths, so it has to equal one of
     * those strings exactly.
     */
    private var cleanType: String = ""
    private var emptyView : View? = null
    private var emptyContainer : View? = null
    private var emptyIcon : ImageView? = null
    private var emptyText : TextView? = null

    private var scanResultFragment: AppScanResultFragment? = null
    /**
     * Kept so that onBack can ask the open detail page to refresh its select-all state.
     */
    private var detailFragment: AppCleanDetailFragment? = null

    override fun onCleanSelected(size: Long, fromScan: Boolean, group: SelmeVioEntityGroup?) {
        // The chosen size goes under "selectedSize" and fromScan under "fromDetail".
        val cleaningFragment = AppCleaningFragment().apply {
            setGroup(group)
            arguments = Bundle().apply {
                putLong("selectedSize", size)
                putBoolean("fromDetail", fromScan)
            }
        }
        addFragment(cleaningFragment)
    }

    override fun updateSelectedSize(size: Long, fromScan: Boolean) {
        // Opens the result page with the size under "default_key", then dismisses the loading
        // dialog through onScanFinished.
        val resultFragment = AppCleanResultFragment().apply {
            arguments = Bundle().apply {
                putLong("default_key", size)
                putBoolean("fromDetail", fromScan)
            }
        }
        addFragment(resultFragment)

        onScanFinished()
    }


    override fun getContainerId(): Int {
        return R.id.container
    }

    override fun getTitleText(): String {
        return cleanType
    }


    override fun getGroups(): ArrayList<SelmeVioEntityGroup> {
        // Returns the activity's own list rather than a copy, so changes made by callers show up
        // everywhere.
        return this.groups
    }

    override fun removeGroup(group: SelmeVioEntityGroup) {
        // Does not take the group out of groups; it opens a detail page for it and keeps a
        // reference for onBack.
        detailFragment = AppCleanDetailFragment().apply {
            setGroup(group)
        }

        addFragment(
                detailFragment!!
        )
    }

    override fun onScanFinished() {
        dismissLoading()
    }

    override fun onStartScan() {
        showLoadingDialog()
    }

    override fun attachFragment(fragment: BaseFragment) {
        popFragment(fragment)
    }

    override fun getSelectedPaths(): ArrayList<String> {
        // The null check makes this run once, and even the empty list from an unknown type is
        // cached. Every path joins VersionUpdater.getStorageRoot() and folder names with
        // File.separator.
        if (directories == null) {
            directories = when (cleanType) {
                getString(R.string.facebook_app_clean) -> {
                    {

                        ArrayList<String>().apply {
                            // 首先是用户的相册里面的一些文件
                            add(VersionUpdater.getStorageRoot() + File.separator + "DCIM" + File.separator + "Facebook")
                            // The app's folder under Android/data on shared storage.
                            add(
                                    VersionUpdater.getStorageRoot() + File.separator +
                                            "Android" + File.separator + "data" + File.separator + "com.facebook.katana"
                            )
                            add(VersionUpdater.getStorageRoot() + File.separator + "Pictures" + File.separator + "Facebook")
                            add(VersionUpdater.getStorageRoot() + File.separator + "Pictures" + File.separator + "Messenger")
                            add(VersionUpdater.getStorageRoot() + File.separator + "Movies" + File.separator + "Messenger")
                        }
                    }.invoke()
                }

                getString(R.string.what_app_clean) -> {
                    ArrayList<String>().apply {
                        // This type scans only one folder, directly under the storage root.
                        add(VersionUpdater.getStorageRoot() + File.separator + "WhatsApp")
                    }
                }

                getString(R.string.tiktok_clean) -> {
                    ArrayList<String>().apply {
                        add(VersionUpdater.getStorageRoot() + File.separator + "Android" + File.separator + "data" + File.separator + "com.zhiliaoapp.musically")
                        add(VersionUpdater.getStorageRoot() + File.separator + "Pictures" + File.separator + "Tiktok")
                    }
                }

                else -> {
                    ArrayList()
                }
            }
        }

        Timber.d("dirlist==${ArrayUtils.toString(directories?.toArray())}")

        // directories is never null after the block above, so the fallback list is never used.
        return directories ?: ArrayList()
    }

    private var confirmDialog: Dialog? = null
    private val groups = ArrayList<SelmeVioEntityGroup>()

    override fun setMoreClickListener(rightListener: View.OnClickListener) {
        // Any earlier confirm dialog is dismissed first, so at most one is showing.
        DialogBuilder.dismissSafely(confirmDialog)
        confirmDialog = DialogBuilder.createHtmlTwoButtonDialog(
                this,
                getString(R.string.cancel_clean_confirm),
                getString(R.string.clean_back_tips),
                View.OnClickListener {
                    DialogBuilder.dismissSafely(confirmDialog)
                },
                getString(R.string.btn_leave),
                View.OnClickListener { view ->
                    DialogBuilder.dismissSafely(confirmDialog)
                    rightListener.onClick(view)
                }
        )
        confirmDialog?.show()
    }


    override fun showEmptyView() {
        // All four empty-state views are made visible together.
        emptyView?.visibility = View.VISIBLE
        emptyContainer?.visibility = View.VISIBLE
        emptyIcon?.visibility = View.VISIBLE
        emptyText?.visibility = View.VISIBLE
    }

    override fun reloadScanResult() {
        // Does nothing until onCleanFinished has created the fragment.
        scanResultFragment?.loadEntities()
    }

    override fun onCleanFinished() {
        // Created once and reused, so reloadScanResult reloads the same instance that is on screen.
        if (scanResultFragment == null) {
            scanResultFragment = AppScanResultFragment()
        }
        replaceFragment(scanResultFragment!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_clean)
        // Views are bound before init, which sets the title on titleView.
        bindViews()
        cleanType = intent.getStringExtra("default_key") ?: ""
        // The four groups are added in a fixed order before init, so the first fragment already
        // sees them through getGroups.
        this.groups.add(SelmeVioEntityGroup(R.string.cache_content))
        this.groups.add(SelmeVioEntityGroup(R.string.useless_apk))
        this.groups.add(SelmeVioEntityGroup(R.string.logs_content))
        this.groups.add(SelmeVioEntityGroup(R.string.ad_content))
        init()
    }

    private fun bindViews() {
        // Skips the lookups if the activity is already destroyed, leaving the fields null.
        if (destroyed) {
            return
        }
        titleView = findViewById(R.id.title_view)
        emptyView = findViewById(R.id.empty_view)
        emptyContainer = findViewById(R.id.empty_container)
        emptyIcon = findViewById(R.id.icon)
        emptyText = findViewById(R.id.text)
    }

    private fun init() {
        // A blank type gets the default clean title.
        titleView?.titleText?.text = if (cleanType.isBlank()) getString(R.string.clean) else cleanType
        StatusBarUtil.setStatusBar(this, 0, titleView)
        titleView?.backIcon?.setOnClickListener {
            onBackPressed()
        }
        // A type made only of whitespace is not empty here, so it still starts a scan, and
        // getSelectedPaths returns no paths for it.
        if (TextUtils.isEmpty(cleanType)) {
            showEmptyView()
        } else {
            replaceFragment(AppScanFragment())
        }
    }

    override fun onBack() {
        // Only has an effect if removeGroup has opened a detail page.
        detailFragment?.refreshSelectAll()
    }
}
