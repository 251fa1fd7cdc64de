/*
 * Attribute arrays for three custom views, each paired with index constants. Each array holds
 * R$attr values in ascending order, and each index constant is that attribute's position in its
 * array. For example, CircleLoadingView_dotSize is 2, which selects 2130969000, the value of
 * R$attr.dotSize.
 */
package com.lzf.easyfloat;

public final class R$styleable {
    public static final int[] CircleLoadingView = {2130968675, 2130968995, 2130969000, 2130969020, 2130969297};
    public static final int CircleLoadingView_arcWidth = 0;
    public static final int CircleLoadingView_dotAngle = 1;
    public static final int CircleLoadingView_dotSize = 2;
    public static final int CircleLoadingView_durationTime = 3;
    public static final int CircleLoadingView_loadingColor = 4;
    /**
     * The indices 0 to 3 below follow this order: closeShapeType, inRangeColor, normalColor,
     * zoomSize.
     */
    public static final int[] DefaultCloseView = {2130968868, 2130969157, 2130969415, 2130969874};
    public static final int DefaultCloseView_closeShapeType = 0;
    public static final int DefaultCloseView_inRangeColor = 1;
    public static final int DefaultCloseView_normalColor = 2;
    public static final int DefaultCloseView_zoomSize = 3;
    /**
     * There are eight entries, so the TasksCompletedView indices run from 0 (circleColor) to 7
     * (radius), in the order the values appear here.
     */
    public static final int[] TasksCompletedView = {2130968837, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969506};
    public static final int TasksCompletedView_circleColor = 0;
    public static final int TasksCompletedView_progressBgColor = 1;
    public static final int TasksCompletedView_progressColor = 2;
    public static final int TasksCompletedView_progressText = 3;
    public static final int TasksCompletedView_progressTextColor = 4;
    public static final int TasksCompletedView_progressTextSize = 5;
    public static final int TasksCompletedView_progressWidth = 6;
    public static final int TasksCompletedView_radius = 7;
}
