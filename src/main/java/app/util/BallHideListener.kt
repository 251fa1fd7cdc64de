/*
 * Ends a ball's hide animation by removing the ball from layout and asking the floating window to
 * redraw.
 */
package app.util

import android.animation.Animator
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import floatwindow.FloatWindowHost

class BallHideListener(private val ball: ConstraintLayout) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // The ball goes GONE only after its slide ends, so it stays visible while moving back.
        ball.visibility = View.GONE
        FloatWindowHost.refreshWindow(BallPanel.tag)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
