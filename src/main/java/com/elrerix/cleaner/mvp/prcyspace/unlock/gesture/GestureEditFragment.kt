/*
 * Runs the screen where a user sets a gesture pattern: the user draws it, then draws it again to
 * confirm, and each step shows its own title, hint and hint color. onViewCreated first looks up
 * the views, strings and colors, then subscribes to the lock view's completed-pattern and
 * changing-pattern streams, passing each stream to a helper built with this fragment. Those
 * helpers can reach the draw state, observers and setStep through internal members. The back key
 * either undoes the confirm step or, when fromUnlock is set, asks the host activity to reset its
 * prompt.
 */
package com.elrerix.cleaner.mvp.prcyspace.unlock.gesture

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.andrognito.patternlockview.PatternLockView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import unlock.IUnlock
import unlock.gesture.EditDisposableAdder
import unlock.gesture.EditDisposableCollector
import unlock.gesture.EditPatternChangeConsumer
import unlock.gesture.EditPatternCompleteConsumer
import com.andrognito.rxpatternlockview.RxPatternLockView

class GestureEditFragment : BaseFragment() {
    private var titleView: TextView? = null
    private var hintView: TextView? = null
    internal var patternLockView: PatternLockView? = null

    // 0 = first drawing, 1 = drawing again to confirm, 2 = pattern too short, 3 = patterns differ
    private var step = 0
    internal val minLength = 4
    internal var drawCount = 0
    internal var completed = false
    internal var fromUnlock = false

    internal var firstPattern: String = ""
    private var normalColor: Int? = null
    private var highlightColor: Int? = null

    private var promptText: String = ""
    private var confirmText: String = ""
    private var hintText: String = ""
    private var tooShortText: String = ""
    private var mismatchText: String = ""
    private var redrawText: String = ""

    fun setCompleted(value: Boolean) {
        completed = value
    }

    fun setFromUnlock(value: Boolean) {
        fromUnlock = value
    }

    /**
     * Exposes the base class's disposables under another name, with internal visibility.
     */
    internal val observers get() = disposables

    internal fun updateStatusOf(status: Int) = setStep(status)

    private fun initViews() {
        // If the fragment has no view yet, this returns before loading strings and colors, so the
        // texts stay empty and the colors stay null.
        view?.apply {
            titleView = findViewById<TextView>(R.id.gesture_edit_title)
            hintView = findViewById<TextView>(R.id.gesture_edit_hint)
            patternLockView = findViewById<PatternLockView>(R.id.pattern_lock)
        } ?: return

        promptText = getString(R.string.gesture_unlock_set)
        confirmText = getString(R.string.gesture_unlock_confirm_again)
        hintText = getString(R.string.gesture_unlock_set_hint)
        redrawText = getString(R.string.gesture_unlock_set_draw_again)
        tooShortText = getString(R.string.gesture_unlock_set_less_min)
        mismatchText = getString(R.string.gesture_unlock_not_the_same)

        normalColor = ContextCompat.getColor(requireContext(), R.color.color_0A7BFF)
        highlightColor = ContextCompat.getColor(requireContext(), R.color.color_F5222D)
    }

    internal fun setStep(newStep: Int) {
        // Setting the current step again does nothing. Because step starts at 0, a first call of
        // setStep(0) leaves the layout's own texts in place.
        if (newStep == step) return
        step = newStep
        titleView?.text = when (step) {
            1, 3 -> confirmText
            else -> promptText
        }
        hintView?.text = when (step) {
            1 -> redrawText
            2 -> tooShortText
            3 -> mismatchText
            else -> hintText
        }
        // For example, step 3 shows confirmText as the title and mismatchText in highlightColor.
        // If initViews never loaded the colors, the hint turns black.
        val color = if (step == 2 || step == 3) highlightColor else normalColor
        hintView?.setTextColor(color ?: Color.BLACK)
    }

    /**
     * This depends on initViews having found the lock view; without it, no listener is attached.
     */
    private fun bindPatternListeners() {
        val lockView = patternLockView ?: return
        lockView.apply {
            RxPatternLockView
                .patternComplete(this)
                .doOnSubscribe(EditDisposableAdder(this@GestureEditFragment))
                .subscribe(EditPatternCompleteConsumer(this, this@GestureEditFragment))

            RxPatternLockView
                .patternChanges(this)
                .doOnSubscribe(EditDisposableCollector(this@GestureEditFragment))
                .subscribe(EditPatternChangeConsumer(this, this@GestureEditFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bz_fragment_gesture_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindPatternListeners()
    }

    /**
     * Back from the confirm step returns to step 0 and clears the first drawing and the draw
     * count, so the next drawing starts over, and the press counts as handled. The host activity
     * must implement IUnlock, or the cast throws.
     */
    override fun handleBackPressed(): Boolean {
        if (step == 1) {
            setStep(0)
            patternLockView?.clearPattern()
            firstPattern = ""
            drawCount = 0
            return true
        }
        if (fromUnlock) {
            (activity as IUnlock).showErrorMessage(null)
            (activity as IUnlock).showRedrawPrompt()
            return true
        }
        return false
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // handleBackPressed returns true in both of these cases, so its result is not needed here.
        // Other keys and states go to the base class.
        if ((fromUnlock || step == 1) && keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }

        return super.onKeyIntercept(keyCode, event)
    }

    override fun releaseResources() {

    }
}
