/*
 * Touch-range listener with no behaviour, so the drag-to-close events that
 * DragUtils.registerDragClose reports are received and ignored.
 */
package app.util

import com.lzf.easyfloat.widget.BaseSwitchView
import com.lzf.easyfloat.interfaces.OnTouchRangeListener

class EmptySwitchListener : OnTouchRangeListener {

    override fun touchUpInRange() {
        // Do Nothing Here
    }

    override fun touchInRange(isOn: Boolean, switchView: BaseSwitchView) {
        // Do Nothing Here
    }
}
