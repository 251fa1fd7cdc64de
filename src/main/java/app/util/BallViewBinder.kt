/*
 * Acts as a function value taking an init flag, a tag and a root view. It copies the window's
 * views into BallPanel's lateinit fields and wires their click handlers. Calls with init false
 * change nothing.
 */
package app.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elrerix.cleaner.R

object BallViewBinder : (Boolean, String?, View?) -> Unit {
    private fun bindViews(init: Boolean, tag: String?, view: View?) {
        if (init) {
            // view!! throws if init is true but no view is given. Each feature ball gets its own
            // listener instance, and the center ball gets BallClickListener, which toggles the
            // menu.
            BallPanel.batteryBall = view!!.findViewById(R.id.ball_battery)
            BallPanel.cleanBall = view.findViewById(R.id.ball_clean)
            BallPanel.coolBall = view.findViewById(R.id.ball_cool)
            BallPanel.virusBall = view.findViewById(R.id.ball_virus)
            BallPanel.centerBall = view.findViewById(R.id.ball_center)
            BallPanel.batteryBall.setOnClickListener(BatteryBallClickListener.instance)
            BallPanel.cleanBall.setOnClickListener(CleanBallClickListener.instance)
            BallPanel.coolBall.setOnClickListener(CoolBallClickListener.instance)
            BallPanel.virusBall.setOnClickListener(VirusBallClickListener.instance)

            // Labels and the center image are looked up inside their own ball, while the boost
            // image is found from the root.
            BallPanel.batteryText = BallPanel.batteryBall.findViewById(R.id.ball_battery_text)
            BallPanel.cleanText = BallPanel.cleanBall.findViewById(R.id.ball_clean_text)
            BallPanel.coolText = BallPanel.coolBall.findViewById(R.id.ball_cool_text)
            BallPanel.virusText = BallPanel.virusBall.findViewById(R.id.ball_virus_text)
            BallPanel.centerImage = BallPanel.centerBall.findViewById(R.id.ball_center_img)
            BallPanel.boostImage = view.findViewById(R.id.ball_boost)
            BallPanel.centerBall.setOnClickListener(BallClickListener)
        }
    }

    override fun invoke(init: Boolean, tag: String?, view: View?) {
        bindViews(init, tag, view)
    }
}
