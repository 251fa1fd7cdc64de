/*
 * Asks the floating window to redraw once a ball's show animation ends. The ball's visibility is
 * left alone, since BallPanel.show already set it.
 */
package app.util

import android.animation.Animator

import androidx.constraintlayout.widget.ConstraintLayout

import floatwindow.FloatWindowHost

class BallShowListener(private val ball: ConstraintLayout) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        FloatWindowHost.refreshWindow(BallPanel.tag)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
