/*
 * Hosts the unlock flow in one fragment container and implements IUnlock, so its fragments can
 * drive the title, the action text, the loading dialog, the result and fragment swaps. At
 * creation, init reads default_key: modify_gesture shows the gesture editor and modify_pwd shows
 * the PwdProtectFragment editor. With no extra, it shows the gesture editor when the user's
 * pwdProtect is null or empty, and the gesture verifier otherwise. The mode field records which
 * case started the activity. Back and key presses go first to the current BaseFragment, and
 * leaving opens MainActivity only in mode 0.
 */
package com.elrerix.cleaner.mvp.prcyspace.unlock

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.main.MainActivity
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureEditFragment
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureVerifyFragment
import com.elrerix.cleaner.mvp.prcyspace.unlock.pwdprotect.PwdProtectFragment
import com.elrerix.cleaner.mvp.prcyspace.unlock.pwdprotect.PwdProtectVerifyFragment
import app.util.StatusBarUtil
import unlock.IUnlock
import com.elrerix.cleaner.widget.TransableTextView

class UnlockActivity : AbIncludeFragmentActivity(), IUnlock {
    val titleView: TitleView by lazy { findViewById(R.id.titleView) }
    val titleTextView: TransableTextView by lazy { findViewById(R.id.titleTextView) }
    val defaultTitle: String by lazy {
        getString(R.string.privacy_space)
    }
    // 0 = plain unlock, 1 = modify gesture, 2 = modify password
    var mode = 0

    /**
     * Must run after setContentView, since the lazy view lookups it triggers need the inflated
     * layout.
     */
    fun init() {
        showErrorMessage(null)
        StatusBarUtil.setupTitleBar(this, 0, titleView)
        titleView.backIcon.setOnClickListener(
            View.OnClickListener { v: View? -> onBackPressed() })
        // An unrecognised default_key value leaves mode at 0 and adds no fragment.
        if(intent.hasExtra("default_key")) {
            when(intent.getStringExtra("default_key")){
                "modify_gesture"->{
                    mode = 1
                    // isFromUnlock is left to the IUnlock default.
                    setToolbarState(isShowPassword = true)
                }
                "modify_pwd"->{
                    mode = 2
                    // Replaced rather than added, because isResetPassword is false here.
                    setActionsEnabled(isResetPassword = false, isEditMode = true)
                }
            }
        }else {
            val userEntity = MyApplication.getUserEntity()
            if (userEntity.pwdProtect.isNullOrEmpty()) {
                setToolbarState()
            } else {
                showRedrawPrompt()
            }
        }
    }

    /**
     * A null message shows the privacy-space title, which is why init calls this with null first.
     */
    override fun showErrorMessage(message: String?) {
        titleView.titleText.text = message ?: defaultTitle
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // The fragment handles back first, and a true return stops everything else.
        if (fragment is BaseFragment && fragment.handleBackPressed()) {
            return
        }

        // Only plain unlock (mode 0) opens MainActivity before finishing. The modify modes just
        // finish, so the launching screen receives whatever result was set.
        if (mode == 0) {
            launchActivity(null, MainActivity::class.java, "self")
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock)
        init()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = currentFragment
        if (fragment is BaseFragment) {
            if (fragment.onKeyIntercept(keyCode, event)) {
                return true
            }
        }

        // Keys the fragment declines go to the superclass. Only if it also declines is back turned
        // into onBackPressed, and every other key returns false.
        if (!super.onKeyDown(keyCode, event)) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    onBackPressed()
                    return true
                }
            }
        }

        return false
    }

    override fun setActionListener(l: View.OnClickListener?) {
        titleTextView.setOnClickListener(l)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Adds a PwdProtectVerifyFragment to the container through addFragment.
     */
    override fun clearErrorState() {
        addFragment(PwdProtectVerifyFragment())
    }

    override fun setToolbarState(isFromUnlock: Boolean, isShowPassword: Boolean) {
        val gestureEditFragment = GestureEditFragment()
        gestureEditFragment.setFromUnlock(isFromUnlock)
        gestureEditFragment.setCompleted(isShowPassword)
        replaceFragment(gestureEditFragment)
    }

    override fun showFragment(fragment: BaseFragment) {
        popFragment(fragment)
    }

    /**
     * Sets RESULT_OK with the message under intent_result_key without finishing.
     * GallerySettingFragment's launcher reads that key.
     */
    override fun showResultMessage(message: String) {
        val data = Intent()
            data.putExtra("intent_result_key", message)
        setResult(RESULT_OK,data)
    }

    override fun showRedrawPrompt() {
        replaceFragment(GestureVerifyFragment())
    }

    override fun setCheckable(canCheckable: Boolean) {
        titleTextView.visibility = if (canCheckable) View.VISIBLE else View.GONE
    }

    /**
     * isEditMode goes to setModifyMode, and isResetPassword picks addFragment (true) or
     * replaceFragment (false).
     */
    override fun setActionsEnabled(isResetPassword: Boolean, isEditMode: Boolean) {
        val pwdProtectFragment = PwdProtectFragment()
        pwdProtectFragment.setModifyMode(isEditMode)
        if (isResetPassword) {
            addFragment(pwdProtectFragment)
        } else {
            replaceFragment(pwdProtectFragment)
        }
    }

    override fun getContainerId(): Int {
        return R.id.fragmentContainer
    }
}
