package app.util

import app.callback.a

class BoostAnimationConfig(val isEnabled: Boolean) : (a) -> Unit {

    override fun invoke(host: a) {
        host.a(BallViewBinder)
        host.m(EmptyViewAction2)
        host.l(EmptyViewAction)
        host.b(EmptyAction)
        // Passes itself so the handler reads isEnabled on each event.
        host.c(BoostShowHandler(this))
        host.d(BoostHideHandler)
    }
}
