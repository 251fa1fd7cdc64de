/*
 * On drag end with the boost_anim preference on, reverts the boost state set by BoostShowHandler:
 * it clears both BallPanel flags, shows the centre image again and refreshes the float window.
 */
package app.util

import android.view.View
import com.lzf.easyfloat.EasyFloat

object BoostHideHandler : (View) -> Unit {

    override fun invoke(view: View) {
        val boostAnim = PrefsHelper.getBooleanVal("boost_anim")
        if (boostAnim) {
            if (BallPanel.busy) {
                BallPanel.expanded = false
                BallPanel.busy = false
                BallPanel.centerImage.visibility = View.VISIBLE
                BallPanel.boostImage.visibility = View.GONE
                EasyFloat.updateFloat(BallPanel.tag)
            }
        }
    }
}
