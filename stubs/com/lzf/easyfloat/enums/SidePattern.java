// Stand-in for EasyFloat (not served here): which screen edge a float window snaps to when a drag ends.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** Stays where it was dropped. */
    DEFAULT,
    RESULT_LEFT,
    RESULT_RIGHT,
    RESULT_TOP,
    RESULT_BOTTOM,
    /** Nearest of left and right. */
    RESULT_HORIZONTAL,
    /** Nearest of top and bottom. */
    RESULT_VERTICAL,
    /** Nearest of the four edges. */
    RESULT_SIDE
}
