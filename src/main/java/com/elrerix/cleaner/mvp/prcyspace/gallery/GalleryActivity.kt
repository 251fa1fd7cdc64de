package com.elrerix.cleaner.mvp.prcyspace.gallery

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.gallery.list.GalleryView
import app.gallery.list.RefreshCallback
import app.util.StatusBarUtil
import app.util.ToastUtils
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.GallerySingleEntity
import com.elrerix.cleaner.entity.dao.GalleryEntity
import com.elrerix.cleaner.entity.eventbus.UnLockEvent
import com.elrerix.cleaner.mvp.prcyspace.gallery.encrypt.GaleryEncryptFragment
import com.elrerix.cleaner.mvp.prcyspace.gallery.home.GalleryHomeFragment
import com.elrerix.cleaner.mvp.prcyspace.gallery.setting.GallerySettingFragment
import com.elrerix.cleaner.mvp.prcyspace.gallery.single.GallerySingleFragment
import com.elrerix.cleaner.mvp.prcyspace.unlock.UnlockActivity
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Host of the privacy space gallery: the gallery list, one gallery, the import (encrypt) page and
 * the settings page. The title bar carries the title, the settings icon (gallery list) and the
 * edit action (one gallery). The space locks again when the screen is left, unless one of its own
 * pages (picker, preview, unlock) was opened with setSelectAllChecked(false); an UnLockEvent
 * unlocks it.
 */
class GalleryActivity : AbIncludeFragmentActivity(), GalleryView {
    var titleView: TitleView? = null
    var settingIcon: ImageView? = null
    var editAction: TextView? = null

    var lockEnabled = true
    var locked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        EventBus.getDefault().register(this)
        StatusBarUtil.setupTitleBar(this, 0, titleView)
        titleView?.backIcon?.setOnClickListener { onBackPressed() }
        settingIcon?.setOnClickListener { addFragment(GallerySettingFragment()) }
        showMessage(null)
        setOperationsVisible(true, false)
        replaceFragment(GalleryHomeFragment())
    }

    private fun createContentView(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val title = TitleView(this)
        val icon = ImageView(this)
        icon.id = R.id.setting_icon
        icon.setImageResource(R.drawable.home_settings_icon)
        title.addView(icon, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        val action = TextView(this)
        // GallerySingleFragment tells its clicks apart by this id.
        action.id = R.id.tool_bar_edit_layout
        action.setText(R.string.str_edit)
        title.addView(action, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        val container = FrameLayout(this)
        container.id = R.id.fragment_container
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        titleView = title
        settingIcon = icon
        editAction = action
        return root
    }

    override fun getContainerId(): Int {
        return R.id.fragment_container
    }

    override fun onStop() {
        super.onStop()
        if (lockEnabled) {
            locked = true
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to a locked space goes through the gesture check, which opens the gallery
        // again.
        if (locked) {
            launchActivity(null, UnlockActivity::class.java, "self")
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recerviLockEvent(event: UnLockEvent) {
        locked = false
    }

    /**
     * A null message restores the privacy space title.
     */
    override fun showMessage(message: String?) {
        titleView?.titleText?.text = message ?: getString(R.string.privacy_space)
    }

    override fun showFragment(fragment: BaseFragment) {
        // Pops the given fragment rather than showing it, as UnlockActivity does.
        popFragment(fragment)
    }

    override fun updateStorageInfo(totalSize: Long, fileCount: Int, content: String) {
        for (fragment in fragmentManager.fragments) {
            if (fragment is GalleryHomeFragment) {
                fragment.updateGalleryCover(totalSize, fileCount, content)
            }
        }
    }

    override fun showTitle(titleResId: String) {
        ToastUtils.postText(titleResId)
    }

    override fun setSelectAllChecked(checked: Boolean) {
        lockEnabled = checked
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * The page's pending action (import, export, delete) runs on this call back.
     */
    override fun setRefreshCallback(callback: RefreshCallback) {
        callback.onRefresh()
    }

    /**
     * Called when a request of a page ends, in pair with showLoading.
     */
    override fun refreshList() {
        dismissLoading()
    }

    /**
     * True while a gallery is in select mode: the edit action then reads cancel.
     */
    override fun setLoadingEnabled(enabled: Boolean?) {
        editAction?.setText(if (enabled == true) R.string.cancel else R.string.str_edit)
    }

    override fun showEmptyView() {
        // Nothing to do here: the gallery page reloads its files when its view is created again.
    }

    override fun setEditable(editable: Boolean) {
        // The encrypt page brings its own title bar.
        titleView?.visibility = if (editable) View.VISIBLE else View.GONE
    }

    override fun setTotalSize(total: Long) {
        val fragment = GallerySingleFragment()
        fragment.setGalleryId(total)
        addFragment(fragment)
    }

    override fun clearSelection() {
        editAction?.setText(R.string.str_edit)
    }

    override fun setActionClickListener(listener: View.OnClickListener) {
        editAction?.setOnClickListener(listener)
    }

    override fun setOperationsVisible(needBack: Boolean, needSetting: Boolean) {
        settingIcon?.visibility = if (needBack) View.VISIBLE else View.GONE
        editAction?.visibility = if (needSetting) View.VISIBLE else View.GONE
    }

    /**
     * The encrypt page replaces the gallery page, so that page loads its files again when the
     * encrypt page is popped.
     */
    override fun showGalleryDetail(entity: GalleryEntity?, singleEntity: GallerySingleEntity, mediaList: ArrayList<LocalMedia>) {
        val fragment = GaleryEncryptFragment()
        fragment.galleryEntity = entity
        fragment.singleEntity = singleEntity
        fragment.mediaList = mediaList
        replaceFragment(fragment)
    }
}
