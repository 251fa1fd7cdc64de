/*
 * Handles each drag event of the floating ball while the boost_anim preference is on. The first
 * event of a drag sets BallPanel.busy, shows the boost image instead of the centre image and calls
 * BallPanel.hide, and BoostHideHandler undoes this on drag end. A release inside the range checked
 * by BallPanel.isInRange starts BoostActivity and moves the float window.
 */
package app.util

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.elrerix.cleaner.BoostActivity
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.utils.DragUtils

class BoostShowHandler(private val host: BoostAnimationConfig) : (View, MotionEvent) -> Unit {

    override fun invoke(view: View, event: MotionEvent) {
        val boostAnim = PrefsHelper.getBooleanVal("boost_anim")
        if (boostAnim) {
            // Switch the ball into boost mode once per drag
            if (!BallPanel.busy) {
                BallPanel.busy = true
                BallPanel.centerImage.visibility = View.GONE
                BallPanel.boostImage.visibility = View.VISIBLE
                BallPanel.hide()
            }
            if (BallPanel.isInRange(event.rawX, event.rawY)) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // An application context has no task of its own, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    val intent = Intent(MyApplication.getDatabaseContext(), BoostActivity::class.java)
                    val bundle = Bundle()
                    val location = IntArray(2)
                    BallPanel.boostImage.getLocationOnScreen(location)
                    bundle.putFloat("y", location[1] * 1.0f)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("y", BallPanel.screenHeight * 1.0f)
                    var s2 =
                            "screenWidth: " + BallPanel.screenWidth + ", screenHeight: " + BallPanel.screenHeight
                    MyApplication.getDatabaseContext().startActivity(intent)
                    // Places the ball at x = screenWidth, y = half the height; a 1080×2340 screen
                    // gives (1080, 1170).
                    EasyFloat.updateFloat(BallPanel.tag, BallPanel.screenWidth, BallPanel.screenHeight / 2)
                }
            }
            // Every drag event is passed on for drag-to-close handling; a disabled config shows
            // the window all the time, an enabled one only in the background.
            DragUtils.registerDragClose(
                event,
                EmptySwitchListener(),
                R.id.floatwindow_ball_layout,
                if (!host.isEnabled) ShowPattern.ALL_TIME else ShowPattern.BACKGROUND
            )
        }
    }

}
