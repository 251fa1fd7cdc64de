/*
 * Checks the password-protection answer during unlock. Once the view exists, initViews caches the
 * widgets, strings and colours, and setupListeners wires them to the host activity, which must
 * implement IUnlock. Typing updates the shared hasInput flag and the host's check button. The
 * host's action callback compares the trimmed entry with the user entity's pwdProtect, then either
 * clears the host's error and enables its toolbar or shows the error hint. The back key is routed
 * to handleBackPressed, which resets the host's message and check state and passes this fragment
 * to showFragment.
 */
package com.elrerix.cleaner.mvp.prcyspace.unlock.pwdprotect

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import unlock.IUnlock

/**
 * 保护码密码验证。
 */
class PwdProtectVerifyFragment : BaseFragment() {

    var titleView: TextView? = null
    var hintView: TextView? = null
    var hiddenView: TextView? = null
    var questionView: TextView? = null
    var iconView: ImageView? = null
    var passwordInput: EditText? = null
    var defaultHint: String? = null
    var errorHint: String? = null
    var defaultColor: Int? = null
    var okColor: Int? = null

    /**
     * True while the input field holds at least one character; the action callback ignores clicks
     * while it is false.
     */
    var hasInput = false


    fun initViews() {
        // Returns before caching anything if called before the view exists, which leaves every
        // field null so later ?. calls do nothing.
        val root = view ?: return
        this.titleView = root.findViewById(R.id.title)
        this.hintView = root.findViewById(R.id.hint_message)
        this.hiddenView = root.findViewById(R.id.hidden_items)
        this.questionView = root.findViewById(R.id.question_tv)
        this.iconView = root.findViewById(R.id.icon)
        this.passwordInput = root.findViewById(R.id.password_input)
        getString(R.string.label_unlock_by_password)
        this.defaultHint = getString(R.string.message_input_password)
        this.errorHint = getString(R.string.message_password_error)
        defaultColor = ContextCompat.getColor(requireContext(), R.color.namecard_work_phone_default_color)
        okColor = ContextCompat.getColor(requireContext(), R.color.provider_name_color)
    }

    /**
     * 更新界面状态。
     *
     *
     * @param status 1：表示密码验证失败。其他值：显示默认提示。
     */
    fun updateStatus(status: Int) {
        this.hintView?.text = if (status != 1) this.defaultHint else this.errorHint
        // The fallbacks apply only if initViews has not set the colours: status 1 uses okColor or
        // black, and any other status uses defaultColor or red.
        val color = if (status != 1) this.defaultColor ?: Color.RED else this.okColor ?: Color.BLACK
        this.hintView?.setTextColor(color)
    }

    /**
     * 事件处理。
     */
    fun setupListeners() {
        (activity as IUnlock).showErrorMessage(getString(R.string.label_unlock_by_password))
        (activity as IUnlock).setActionListener {
            if (!hasInput)
                return@setActionListener
            val password = passwordInput?.text?.toString()?.trim()
            // The stored answer is compared with the trimmed text, so a saved "abc" matches an
            // input of " abc ".
            if (MyApplication.getUserEntity().pwdProtect == password) {
                updateStatus(0)
                (activity as IUnlock).showErrorMessage(null)
                (activity as IUnlock).setCheckable(false)
                (activity as IUnlock).setToolbarState(true)
            } else {
                updateStatus(1)
            }
        }

        this.titleView?.text = getString(R.string.label_unlock_by_password)
        updateStatus(0)
        this.hiddenView?.visibility = View.GONE
        this.iconView?.visibility = View.GONE

        this.questionView?.text = MyApplication.getUserEntity().pwdProtectQuestion

        this.passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Enables the host's check action only while text is present, so clearing the
                // field disables it again.
                hasInput = !(passwordInput?.text?.length == 0)
                (activity as IUnlock).setCheckable(hasInput)
            }

            override fun afterTextChanged(editable: Editable?) {
                // Clearing the field restores the default hint and removes an earlier error
                // message.
                if (editable != null && editable.length == 0) {
                    updateStatus(0)
                }
            }
        })
    }

    override fun releaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_unlock_by_password, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    override fun handleBackPressed(): Boolean {
        (activity as IUnlock).showErrorMessage(null)
        (activity as IUnlock).setCheckable(false)
        (activity as IUnlock).showFragment(this)
        // Returning true marks the back press as consumed.
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截返回键，按后退处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only KEYCODE_BACK is taken over; every other key goes to the base class.
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }
}
