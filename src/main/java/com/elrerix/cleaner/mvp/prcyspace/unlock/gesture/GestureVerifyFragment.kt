/*
 * Runs the screen where a user enters an existing gesture pattern to unlock, reusing the edit
 * layout plus a forgot-password link. onViewCreated loads the views, strings and colors, then
 * bindViews sets the texts, wires the forgot link and subscribes to the lock view's completed and
 * changing pattern streams through helpers built with this fragment. Those helpers can switch the
 * hint between its normal and wrong-pattern states through the internal updateStatus.
 */
package com.elrerix.cleaner.mvp.prcyspace.unlock.gesture

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.andrognito.patternlockview.PatternLockView
import com.elrerix.cleaner.R
import analytics.AnalyticsLogger
import com.elrerix.cleaner.base.BaseFragment
import unlock.IUnlock
import unlock.gesture.VerifyDisposableAdder
import unlock.gesture.VerifyDisposableCollector
import unlock.gesture.VerifyPatternChangeConsumer
import unlock.gesture.VerifyPatternCompleteConsumer
import com.elrerix.cleaner.widget.TransableTextView
import com.andrognito.rxpatternlockview.RxPatternLockView

class GestureVerifyFragment : BaseFragment() {
    private var titleView: TextView? = null
    private var hintView: TextView? = null
    internal var patternLockView: PatternLockView? = null
    private var forgetView: TransableTextView? = null

    private var inputPromptText: String = ""
    private var enterText: String = ""
    private var wrongText: String = ""

    private var forgetText: String = ""
    private var normalColor: Int? = null
    private var errorColor: Int? = null
    private fun initViews() {
        // Without a view, this returns before strings and colors are loaded, so the texts stay
        // empty and the colors stay null.
        view?.apply {
            titleView = findViewById<TextView>(R.id.gesture_edit_title)
            hintView = findViewById<TextView>(R.id.gesture_edit_hint)
            patternLockView = findViewById<PatternLockView>(R.id.pattern_lock)
            forgetView = findViewById<TransableTextView>(R.id.tv_forger)
        } ?: return

        inputPromptText = getString(R.string.input_pwd)
        enterText = getString(R.string.gesture_pwd_input)
        wrongText = getString(R.string.gesture_pwd_is_wrong)
        forgetText = getString(R.string.forget_pwd)

        normalColor = ContextCompat.getColor(requireContext(), R.color.color_0A7BFF)
        errorColor = ContextCompat.getColor(requireContext(), R.color.color_F5222D)
    }

    internal val observers get() = disposables

    internal fun updateStatusOf(status: Int) = updateStatus(status)

    // status 1 means the drawn pattern was wrong
    internal fun updateStatus(status: Int) {
        // Only status 1 counts as wrong: it shows wrongText in errorColor. Status 0 or any other
        // value shows enterText in normalColor. Missing colors fall back to fixed values.
        hintView?.text = when (status) {
            1 -> wrongText
            else -> enterText
        }
        hintView?.setTextColor(
            when (status) {
                1 -> errorColor ?: Color.BLACK
                else -> normalColor ?: Color.RED
            }
        )
    }

    private fun bindViews() {
        (activity as IUnlock).showErrorMessage(null)
        titleView?.text = inputPromptText
        forgetView?.text = forgetText
        // A click on the forgot link clears the host's error state and logs one analytics event,
        // with the item name in a bundle.
        forgetView?.setOnClickListener {
            (activity as IUnlock).clearErrorState()
            val b = Bundle()
            b.putString("item_name", "gestrure_forget_click")
            AnalyticsLogger.getInstance().logEventWithBundle(b, "pricy_space_gesture")
        }

        // Resets the hint to its normal state before any drawing arrives.
        updateStatus(0)

        // Subscriptions are skipped if the lock view was not found, while the texts above are
        // still set.
        val lockView = patternLockView ?: return
        lockView.apply {
            RxPatternLockView
                .patternComplete(this)
                .doOnSubscribe(VerifyDisposableAdder(this@GestureVerifyFragment))
                .subscribe(VerifyPatternCompleteConsumer(this, this@GestureVerifyFragment))

            RxPatternLockView
                .patternChanges(this)
                .doOnSubscribe(VerifyDisposableCollector(this@GestureVerifyFragment))
                .subscribe(VerifyPatternChangeConsumer(this, this@GestureVerifyFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_gesture_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindViews()
    }

    override fun releaseResources() {

    }
}
