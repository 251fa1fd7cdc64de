/*
 * Sets the floating ball's callbacks: BallViewBinder on creation, the Empty actions for show, hide
 * and dismiss, and the boost handlers for drag and drag end.
 */
package app.util

import com.lzf.easyfloat.interfaces.FloatCallbacks

class BoostAnimationConfig(val isEnabled: Boolean) : (FloatCallbacks.Builder) -> Unit {

    override fun invoke(host: FloatCallbacks.Builder) {
        host.createResult(BallViewBinder)
        host.show(EmptyViewAction2)
        host.hide(EmptyViewAction)
        host.dismiss(EmptyAction)
        host.drag(BoostShowHandler(this))
        host.dragEnd(BoostHideHandler)
    }
}
