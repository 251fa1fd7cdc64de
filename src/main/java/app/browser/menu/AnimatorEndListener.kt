/*
 * Calls finishAnimation on the owner's activity when its animation ends or is cancelled; start and
 * repeat events are ignored.
 */
package app.browser.menu

import android.animation.Animator
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity

class AnimatorEndListener(private val owner: TracelessBrowserActivity.AnimationTask) : Animator.AnimatorListener {
    /**
     * A cancelled Animator also reports onAnimationEnd afterwards, so finishAnimation is reached
     * from both callbacks.
     */
    override fun onAnimationCancel(animator: Animator) {
        owner.activity.finishAnimation()
    }

    override fun onAnimationEnd(animator: Animator) {
        owner.activity.finishAnimation()
    }

    override fun onAnimationRepeat(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) = Unit
}
