package app.util

import com.lzf.easyfloat.widget.BaseSwitchView
import app.callback.i

/**
 * Both callbacks ignore their arguments, for calls that require a listener.
 */
class EmptySwitchListener : i {

    override fun a() {
        // Do Nothing Here
    }

    override fun b(isOn: Boolean, switchView: BaseSwitchView) {
        // Do Nothing Here
    }
}
