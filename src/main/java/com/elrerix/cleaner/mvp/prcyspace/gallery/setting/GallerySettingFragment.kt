/*
 * Shows the gallery's settings screen, with two rows that open UnlockActivity to change the
 * gesture or the password. A row click first unchecks select-all on the host, then launches
 * UnlockActivity through the registered launcher with a default_key extra. Whatever result comes
 * back, the callback sends an unlock event to a GalleryActivity host and checks select-all again.
 * Views are bound after the view is created, and the host's title and operation bar are switched
 * to settings. Back resets both and hands this fragment to the host's showFragment.
 */
package com.elrerix.cleaner.mvp.prcyspace.gallery.setting

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import logging.core.AppLogger
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.eventbus.UnLockEvent
import com.elrerix.cleaner.mvp.prcyspace.gallery.GalleryActivity
import app.gallery.list.GalleryView as IGallery
import com.elrerix.cleaner.mvp.prcyspace.unlock.UnlockActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.TransableConstraintLayout

class GallerySettingFragment : BaseFragment(), View.OnClickListener {
    var gestureLayout: TransableConstraintLayout? = null
    var pwdLayout: TransableConstraintLayout? = null

    var adView: CustomNativeTemplateView<*>? = null
    /**
     * Registered as a field initializer because the activity-result API needs it before the
     * fragment reaches the created state. The callback runs for every result code, cancel
     * included.
     */
    val unlockLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val activity = activity
        // A host that is both GalleryActivity and the gallery view gets both calls, the lock event
        // first.
        if (activity is GalleryActivity) {
            activity.recerviLockEvent(UnLockEvent())
        }
        if (activity is IGallery) {
            activity.setSelectAllChecked(true)
        }

        // The extra is the message UnlockActivity sets in showResultMessage, so it is null when
        // that method never ran.
        AppLogger.log("forResult..." + result.resultCode + "...." + result.data?.getStringExtra("intent_result_key"))
    }


    /**
     * Both rows take the same steps and differ only in the default_key value, which
     * UnlockActivity.init maps to mode 1 (gesture) or mode 2 (password).
     */
    override fun onClick(v: View?) {
        val intent = Intent()
        val vId = v?.id
        // A null view or any other id falls through and launches nothing.
        when(vId){
            R.id.gestureLayout -> {
                val activity = activity
                if (activity is IGallery) {
                    activity.setSelectAllChecked(false)
                }
                intent.setClass(requireContext(), UnlockActivity::class.java)
                intent.putExtra("default_key","modify_gesture")
                unlockLauncher.launch(intent)
            }
            R.id.pwdLayout -> {
                val activity = activity
                if(activity is IGallery) {
                    activity.setSelectAllChecked(false)
                }
                intent.setClass(requireContext(), UnlockActivity::class.java)
                intent.putExtra("default_key","modify_pwd")
                unlockLauncher.launch(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gallery_setting, container, false)
    }

    override fun onResume() {
        // Only for non-VIP users, and only while the bound ad view exists and is still GONE.
        if(!MyApplication.getUserEntity().isVip){
            if (adView != null) {
                if (adView!!.visibility == View.GONE) {
                    adView!!.loadAd(requireActivity())
                }
            }
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupUi()
    }

    /**
     * Always returns true, so the back press counts as handled. The title is cleared and the
     * operations are shown again before the fragment goes to showFragment.
     */
    override fun handleBackPressed(): Boolean {
        val activity = activity
        if (activity is IGallery) {
            activity.showMessage(null)
            activity.setOperationsVisible(true, false)
            activity.showFragment(this)
        }
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is routed to handleBackPressed and consumed, while other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }

    override fun releaseResources() {}

    fun bindViews() {
        // Before the view exists this returns early and leaves the fields null, so the null-safe
        // listener and ad code skip them.
        if (view == null) return

        gestureLayout = view?.findViewById<TransableConstraintLayout>(R.id.gestureLayout)
        pwdLayout = view?.findViewById<TransableConstraintLayout>(R.id.pwdLayout)
        adView = view?.findViewById<CustomNativeTemplateView<*>>(R.id.adView)
    }

    /**
     * Runs after bindViews in onViewCreated, so the listeners attach to the bound layouts.
     */
    fun setupUi() {
        val activity = activity
        if (activity is IGallery) {
            activity.showMessage(getString(R.string.setting))
            activity.setOperationsVisible(false, false)
        }

        gestureLayout?.setOnClickListener(this)
        pwdLayout?.setOnClickListener(this)
    }
}
