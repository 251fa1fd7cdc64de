// Stand-in for EasyFloat (not served here): when a float window is visible.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** Only inside the activity it was created from. */
    CURRENT_ACTIVITY,
    /** Only while the app is in the foreground. */
    FOREGROUND,
    /** Only while the app is in the background. */
    BACKGROUND,
    /** Always. */
    ALL_TIME
}
