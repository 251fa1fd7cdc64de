package app.util

import android.view.View
import floatwindow.b

object BoostHideHandler : (View) -> Unit {

    override fun invoke(view: View) {
        val boostAnim = PrefsHelper.getBooleanVal("boost_anim")
        if (boostAnim) {
            // Acts only after BoostShowHandler has set isBusy, so repeated calls restore the ball
            // once.
            if (BallPanel.isBusy) {
                BallPanel.isExpanded = false
                BallPanel.isBusy = false
                BallPanel.centerImage.visibility = View.VISIBLE
                BallPanel.boostImage.visibility = View.GONE
                b.f(BallPanel.tag)
            }
        }
    }
}
