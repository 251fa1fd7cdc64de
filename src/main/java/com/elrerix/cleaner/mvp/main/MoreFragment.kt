/*
 * Shows a tools screen with two usage rings and used/total text for device memory and external
 * storage, per-category size labels, a VIP banner, a native ad, and tiles that open cleaning
 * screens. When the view is created, it binds views, restores saved size labels, turns clicks into
 * an Rx stream, and registers with EventBus and ForegroundTracker. Tile clicks go from onClick
 * through the emitter to onResult. Storage-based screens open only after ensureStoragePermission
 * and, on Android R and later, the all-files-access check in checkStoragePermission. EventBus size
 * events update the labels and save them in preferences, so the next setupViews can show them
 * before fresh results arrive.
 */
package com.elrerix.cleaner.mvp.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.cleaner.listener.AppConstants
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.DialogBuilder
import app.util.FileSizeUtils
import app.util.ForegroundTracker
import app.util.PermissionUtils
import app.util.PrefsHelper
import app.util.RxUtils
import app.util.RxUtils.ResultCallback
import app.util.StatusBarUtil
import analytics.AnalyticsLogger

import com.elrerix.cleaner.AccelerateActivity
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.eventbus.UpdateAppSizeEvent
import com.elrerix.cleaner.entity.eventbus.UpdateMoreSizeEvent
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity
import com.elrerix.cleaner.mvp.more.app.AppCleanActivity
import com.elrerix.cleaner.mvp.more.special.SpecialCleanActy
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.SpaceCircleProgress

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import logging.core.AppLogger

/**
 * Implements ResultCallback<Int> to receive click ids from its own Rx stream, and
 * ForegroundListener so that a trip to the background re-enables the ring animation and the banner
 * reveal.
 */
class MoreFragment : BaseFragment(), ResultCallback<Int>, View.OnClickListener, ForegroundTracker.ForegroundListener {
    /**
     * Set by the settings button and by the last button, which runs the action itself, so the
     * dismiss listener runs the action only for the other ways of closing the permission dialog.
     */
    private var jumpedToSettings = false
    private var titleView: TextView? = null
    private var vipBanner: RelativeLayout? = null
    private var cleanIcon: ImageView? = null

    /**
     * refreshSizes fills this ring with the used share of device memory
     * (DeviceUtils.getTotalMemory), and fills memoryCircle below with external storage.
     */
    private var storageCircle: SpaceCircleProgress? = null
    private var memoryCircle: SpaceCircleProgress? = null

    /**
     * Gets the device-memory text in storageColor; memoryText gets the external-storage text in
     * memoryColor.
     */
    private var storageText: TextView? = null
    private var memoryText: TextView? = null
    private var picSizeText: TextView? = null
    private var videoSizeText: TextView? = null
    private var audioSizeText: TextView? = null
    private var docSizeText: TextView? = null

    private var apkSizeText: TextView? = null
    private var obbSizeText: TextView? = null

    private var adDivider: View? = null
    /**
     * Reused for both text lines in refreshSizes and cleared before each line is built, so the
     * span set for one line does not carry over to the next.
     */
    private var sizeBuilder: SpannableStringBuilder? = null
    /**
     * Total device memory, fetched once and kept; it is queried again only while it is still 0.
     */
    private var totalSize: Long = 0
    var nativeAdView: CustomNativeTemplateView<*>? = null
    /**
     * Set when the Rx stream built in setupViews is subscribed; onClick pushes view ids into it.
     */
    private var clickEmitter: ObservableEmitter<Int>? = null
    /**
     * Latest permission dialog; its button listeners read this field when they run, so they
     * dismiss whichever dialog is current at that moment.
     */
    private var permissionDialog: Dialog? = null

    /**
     * Resolved on first use, which needs an attached context; refreshSizes, called from onResume,
     * is the first user.
     */
    private val storageColor by lazy { ContextCompat.getColor(requireContext(), R.color.colorStorage) }
    private val memoryColor by lazy { ContextCompat.getColor(requireContext(), R.color.colorMemory) }

    /**
     * True means the next refreshSizes animates the rings and updateBannerVisibility may reveal a
     * hidden banner. It starts true, is set back to true whenever the app goes to the background,
     * and is cleared by the first banner update. Returning from another screen of the app without
     * going to the background therefore sets the rings without animation.
     */
    private var canAnimate = true

    override fun onForeground() {

    }

    /**
     * Re-arms the one-shot animation and banner reveal for the next onResume after the app comes
     * back.
     */
    override fun onBackground() {
        canAnimate = true
    }

    /**
     * Runs in onResume after refreshSizes, so the animation choice for this resume is already made
     * before canAnimate is cleared here. A banner that is already visible stays visible. A hidden
     * one, for example after the close button, is shown again only while canAnimate is true, which
     * after the first resume needs a trip to the background.
     */
    private fun updateBannerVisibility() {
        if (vipBanner != null && vipBanner!!.visibility == View.VISIBLE) {
            canAnimate = false
            adDivider?.visibility = View.VISIBLE
        } else if (canAnimate) {
            vipBanner?.visibility = View.VISIBLE
            adDivider?.visibility = View.VISIBLE
            canAnimate = false
        }
    }

    /**
     * The host must be MainActivity. On grant, the all-files check in checkStoragePermission still
     * runs before callback. On denial nothing happens and callback does not run. onResult asks
     * MainActivity to refresh its home fragment.
     */
    private fun ensureStoragePermission(callback: () -> Unit) {
        val activity = requireActivity() as MainActivity
        PermissionUtils.requestStoragePermission(activity, object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_storage_grant")
                checkStoragePermission(callback)
            }

            override fun onDenied() {

            }

            override fun onResult() {
                (this@MoreFragment.activity as MainActivity).refreshHomeFragment()
            }
        })
    }

    /**
     * Returns early when no view exists yet; must run before setupViews, which reads these fields.
     */
    private fun bindViews() {
        view ?: return
        titleView = view?.findViewById(R.id.tv_title)
        cleanIcon = view?.findViewById(R.id.iv_clean_icon)
        vipBanner = view?.findViewById(R.id.rl_vip_ad)
        storageCircle = view?.findViewById(R.id.circle_storage)
        memoryCircle = view?.findViewById(R.id.circle_memory)
        storageText = view?.findViewById(R.id.tv_storage)
        memoryText = view?.findViewById(R.id.tv_memory)
        picSizeText = view?.findViewById(R.id.tv_pic_size)
        videoSizeText = view?.findViewById(R.id.tv_video_size)
        audioSizeText = view?.findViewById(R.id.tv_audio_size)
        docSizeText = view?.findViewById(R.id.tv_doc_size)
        apkSizeText = view?.findViewById(R.id.tv_apk_size)
        obbSizeText = view?.findViewById(R.id.tv_obb_size)
        adDivider = view?.findViewById(R.id.v_ad_divider)
    }

    @SuppressLint("SetTextI18n")
    private fun refreshSizes() { //刷新磁盘大小
        if (sizeBuilder == null) sizeBuilder = SpannableStringBuilder()
        // The first line shows used device memory, computed as total minus available, then " / "
        // and the total; the span colors only the used part, from index 0 to its length.
        val availableMemory = DeviceUtils.getAvailableMemory()
        if (totalSize == 0L) {
            totalSize = DeviceUtils.getTotalMemory()
        }
        sizeBuilder?.clear()
        val usedMemoryStr = FileSizeUtils.formatFileSize(totalSize - availableMemory)
        var span: ForegroundColorSpan
        sizeBuilder?.append(usedMemoryStr)
        sizeBuilder?.append(
            " / " + FileSizeUtils.formatFileSize(
                totalSize
            )
        )
        span =
            ForegroundColorSpan(storageColor)
        sizeBuilder?.setSpan(
            span,
            0,
            usedMemoryStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        storageText?.text = sizeBuilder
        // The available share is truncated to an int before subtracting, so the used share rounds
        // up: 2 GB available of 8 GB gives 25.0 and used 75, while 24.6 available gives 24 and
        // used 76.
        val availableMemoryPercent = availableMemory.toFloat() / totalSize * 100
        var usedPercent = 100 - availableMemoryPercent.toInt()
        // Animates smoothly only on the first resume or after a return from the background;
        // otherwise the ring jumps straight to the value.
        if (canAnimate) {
            storageCircle?.setProgressSmooth(usedPercent)
        } else {
            storageCircle?.setProgress(usedPercent)
        }

        // The second line repeats the same steps for external storage with memoryColor and
        // memoryCircle; unlike totalSize, both storage values are read fresh on every call.
        val availableExternalStorage = DeviceUtils.getAvailableExternalStorage()
        val totalExternalStorage = DeviceUtils.getTotalExternalStorage()
        sizeBuilder?.clear()
        val usedStorageStr =
            FileSizeUtils.formatFileSize(totalExternalStorage - availableExternalStorage)
        sizeBuilder?.append(usedStorageStr)
        sizeBuilder?.append(
            " / " + FileSizeUtils.formatFileSize(
                totalExternalStorage
            )
        )
        span = ForegroundColorSpan(memoryColor)
        sizeBuilder?.setSpan(
            span,
            0,
            usedStorageStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        memoryText?.text = sizeBuilder
        val availableStoragePercent = availableExternalStorage.toFloat() / totalExternalStorage * 100
        usedPercent = 100 - availableStoragePercent.toInt()
        if (canAnimate) {
            memoryCircle?.setProgressSmooth(usedPercent)
        } else {
            memoryCircle?.setProgress(usedPercent)
        }
    }

    /**
     * Needs bindViews first. The size labels show strings saved by the event handlers, so values
     * from an earlier run appear before new events arrive.
     */
    private fun setupViews() {
        StatusBarUtil.setStatusBarPadding(requireActivity(), 0, titleView)
        cleanIcon?.setImageResource(R.mipmap.icon_menu_clean)

        // The ad view is bound here rather than in bindViews; onResume loads it only while it is
        // GONE.
        nativeAdView = view?.findViewById(R.id.native_more_ad)

        picSizeText?.text = PrefsHelper.getString3("more_pic_size")
        videoSizeText?.text = PrefsHelper.getString3("more_video_size")
        audioSizeText?.text = PrefsHelper.getString3("more_audio_size")
        docSizeText?.text = PrefsHelper.getString3("more_doc_size")
        // The apk and obb labels are restored from the same two keys that onAppSizeEvent writes.
        apkSizeText?.text = PrefsHelper.getString3("facebook_size")
        obbSizeText?.text = PrefsHelper.getString3("whatsapp_size")
        // Clicks are not handled directly. onClick pushes the view id into this emitter and
        // onResult receives it. Clicks before the emitter is set are dropped.
        RxUtils.subscribe(Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(emitter: ObservableEmitter<Int>) {
                clickEmitter = emitter
            }
        }), this, this)
        // Every listener is this fragment, so all clicks go through onClick and then onResult; an
        // id with no matching branch in onResult is ignored.
        view?.findViewById<View>(R.id.rl_memory_accelerate)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_storage_clean)?.setOnClickListener(this)

        view?.findViewById<View>(R.id.rl_pic_compress)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_video_compress)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_audio_compress)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_doc_compress)?.setOnClickListener(this)
        vipBanner?.setOnClickListener(this)
        view?.findViewById<View>(R.id.txt_upgrade_vipbanner)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.iv_close_vipbanner)?.setOnClickListener(this)

        view?.findViewById<View>(R.id.rl_apk_compress)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_obb_compress)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.rl_app_uninstall)?.setOnClickListener(this)
    }

    private fun checkStoragePermission(callback: () -> Unit) {
        // Below Android R, or when all-files access is already granted, callback runs at once with
        // no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // Listener roles follow their positions in DialogBuilder.createButtonDialog. The
                // first listener only dismisses; because the flag stays false, the dismiss
                // listener then runs callback.
                permissionDialog = DialogBuilder.createButtonDialog(
                    requireActivity(),
                    View.OnClickListener {
                        DialogBuilder.dismissSafely(permissionDialog)
                    },
                    null,
                    null,
                    null,
                    null,
                    View.OnClickListener {
                        // Callback is not run on this path, so after coming back from settings the
                        // user must tap the tile again. A failure to start the settings screen is
                        // ignored and the dialog still closes.
                        jumpedToSettings = true
                        try {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                            val uri = Uri.fromParts("package", requireContext().packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        } catch (e: Throwable) {
                        }
                        DialogBuilder.dismissSafely(permissionDialog)
                    },
                    null,
                    View.OnClickListener {
                        // Runs callback itself, with the flag set so the dismiss listener does not
                        // run it a second time.
                        jumpedToSettings = true
                        DialogBuilder.dismissSafely(permissionDialog)
                        callback.invokeAction()
                    })
                // A touch outside also closes the dialog; the flag is false then, so callback
                // runs.
                permissionDialog?.setCanceledOnTouchOutside(true)
                // Clears a flag left over from an earlier dialog, so this dialog's dismiss runs
                // the callback unless a button sets the flag again.
                jumpedToSettings = false
                permissionDialog?.show()
                // Attached after show(); it fires on every close of this dialog and checks the
                // flag at that moment.
                permissionDialog?.setOnDismissListener { if (!jumpedToSettings) callback.invokeAction() }
            } else {
                callback.invokeAction()
            }
        } else {
            callback.invokeAction()
        }
    }

    private fun (() -> Unit).invokeAction() {
        invoke()
    }

    /**
     * The accelerate, VIP and close-banner branches open or change things directly. Every other
     * tile goes through ensureStoragePermission, so its screen opens only from the permission
     * callback. SpecialCleanActy gets a category key, AppCleanActivity gets a string resource as
     * its key, and each opened screen gets the "self" sign.
     */
    override fun onResult(viewId: Int?) {
        if (viewId == null || viewId <= 0 || destroyed) return
        if (viewId == R.id.rl_memory_accelerate) {
            // With an empty usage-stats list, the accelerate screen is not opened; control goes to
            // MainActivity.checkUsageAccessAndOpen(3).
            if (AppUtils.getUsageStatsList(requireContext()).size == 0) {
                (activity as MainActivity).checkUsageAccessAndOpen(3)
            } else {
                startActivityWithSign(null, AccelerateActivity::class.java, "self")
            }
        } else if (viewId == R.id.rl_storage_clean) {
            ensureStoragePermission {
                startActivity2(null, GarbageCleanActivity::class.java)
            }
        } else if (viewId == R.id.rl_pic_compress) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    SpecialCleanActy::class.java,
                    "self",
                    "pic"
                )
            }
        } else if (viewId == R.id.rl_video_compress) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    SpecialCleanActy::class.java,
                    "self",
                    "vedio"
                )
            }
        } else if (viewId == R.id.rl_audio_compress) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    SpecialCleanActy::class.java,
                    "self",
                    "audio"
                )
            }
        } else if (viewId == R.id.rl_doc_compress) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    SpecialCleanActy::class.java,
                    "self",
                    "doc"
                )
            }
        } else if (viewId == R.id.rl_apk_compress) {
            // The key is a localized string. onAppSizeEvent compares event names against the
            // same resource, ignoring case.
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    AppCleanActivity::class.java,
                    "self",
                    getString(R.string.string_239)
                )
            }
        } else if (viewId == R.id.rl_obb_compress) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    AppCleanActivity::class.java,
                    "self",
                    getString(R.string.string_softpause)
                )
            }
        } else if (viewId == R.id.rl_app_uninstall) {
            ensureStoragePermission {
                startActivityWithSignAndKey(
                    null,
                    AppCleanActivity::class.java,
                    "self",
                    getString(R.string.string_204)
                )
            }
        } else if (viewId == R.id.txt_upgrade_vipbanner || viewId == R.id.rl_vip_ad) {
            (activity as MainActivity).openVip()
        } else if (viewId == R.id.iv_close_vipbanner) {
            // Hides the banner and divider for now; updateBannerVisibility shows the banner again
            // only once canAnimate is true again.
            vipBanner?.visibility = View.GONE
            adDivider?.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        // The view's id is the value onResult dispatches on.
        if (view == null || destroyed) return
        clickEmitter?.onNext(view.id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Sizes are refreshed first, before updateBannerVisibility can clear canAnimate. When
     * AppConstants.initialized is true, the banner and ad logic runs with no VIP check. Otherwise
     * a VIP user gets the banner, divider and ad hidden and animations turned off. The ad loads
     * only while its view is GONE, so an ad already shown is not loaded again on each resume.
     */
    override fun onResume() {
        super.onResume()
        refreshSizes()
        if (AppConstants.initialized) {
            updateBannerVisibility()
            if (nativeAdView?.visibility == View.GONE) {
                nativeAdView?.loadAd(requireActivity())
            }
        } else {
            if (MyApplication.userEntity.isVip) {
                vipBanner?.visibility = View.GONE
                adDivider?.visibility = View.GONE
                nativeAdView?.visibility = View.GONE
                canAnimate = false
            } else {
                updateBannerVisibility()
                if (nativeAdView?.visibility == View.GONE) {
                    nativeAdView?.loadAd(requireActivity())
                }
            }
        }
    }

    /**
     * EventBus registration here is undone in releaseResources; bindViews must come before
     * setupViews because setupViews reads the bound fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        bindViews()
        setupViews()
        ForegroundTracker.getInstance(requireContext()).addListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppSizeEvent(event: UpdateAppSizeEvent) {
        // Formats the size and blanks it when the text is "0B", then matches the event's app name
        // against two string resources, ignoring case; any other name is ignored. The shown text
        // is also saved so setupViews can restore it.
        if (destroyed) return
        val appName = event.appName
        var uninstallAppStr: String = FileSizeUtils.formatFileSize(event.size)
        AppLogger.debug("recerviAppSizeEvent...appName=$appName, size=$uninstallAppStr")
        if (uninstallAppStr == "0B") uninstallAppStr = ""
        if (appName.equals(getString(R.string.string_239), ignoreCase = true)) {
            apkSizeText?.text = uninstallAppStr
            PrefsHelper.putStringAsync("facebook_size", uninstallAppStr)
        } else if (appName.equals(getString(R.string.string_softpause), ignoreCase = true)) {
            obbSizeText?.text = uninstallAppStr
            PrefsHelper.putStringAsync("whatsapp_size", uninstallAppStr)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoreSizeEvent(event: UpdateMoreSizeEvent) {
        if (destroyed) return
        // The what value selects the label: 1 for pic, 2 for video, 3 for audio, 4 for doc; other
        // values are dropped. A missing argument counts as 0 bytes, and a "0B" result is shown and
        // saved as empty text.
        val index = event.what.toInt()
        var content = FileSizeUtils.formatFileSize(event.getArgument(0) as Long? ?: 0L)
        AppLogger.debug("recerviLockEvent...index=$index, content=$content")
        if (content == "0B") content = ""
        when (index) {
            1 -> {
                picSizeText?.text = content
                PrefsHelper.putStringAsync("more_pic_size", content)
            }
            2 -> {
                videoSizeText?.text = content
                PrefsHelper.putStringAsync("more_video_size", content)
            }
            3 -> {
                audioSizeText?.text = content
                PrefsHelper.putStringAsync("more_audio_size", content)
            }
            4 -> {
                docSizeText?.text = content
                PrefsHelper.putStringAsync("more_doc_size", content)
            }
        }
    }

    override fun releaseResources() {
        EventBus.getDefault().unregister(this)
    }
}
