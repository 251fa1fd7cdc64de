// Stand-in for EasyFloat (not served here): reports whether a dragged float is over the close area.
package com.lzf.easyfloat.interfaces;

import com.lzf.easyfloat.widget.BaseSwitchView;

public interface OnTouchRangeListener {
    /** Called on every move with whether the finger is inside the close area view. */
    void touchInRange(boolean inRange, BaseSwitchView view);

    /** Called when the finger is lifted inside the close area. */
    void touchUpInRange();
}
