/*
 * Center-ball click handler that toggles BallPanel: show when collapsed, hide when expanded.
 */
package app.util

import android.view.View

object BallClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!BallPanel.expanded) BallPanel.show() else BallPanel.hide()
    }
}
