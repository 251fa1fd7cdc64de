/*
 * Integer resource constants, one per custom view attribute. Each value also appears in exactly
 * one of R$styleable's arrays; for example, dotSize's value is the entry at position 2 of the
 * CircleLoadingView array, which is the index that CircleLoadingView_dotSize holds.
 */
package com.lzf.easyfloat;

public final class R$attr {
    public static final int arcWidth = 2130968675;
    public static final int circleColor = 2130968837;
    public static final int closeShapeType = 2130968868;
    public static final int dotAngle = 2130968995;
    public static final int dotSize = 2130969000;
    public static final int durationTime = 2130969020;
    public static final int inRangeColor = 2130969157;
    public static final int loadingColor = 2130969297;
    public static final int normalColor = 2130969415;
    public static final int progressBgColor = 2130969492;
    public static final int progressColor = 2130969493;
    public static final int progressText = 2130969494;
    public static final int progressTextColor = 2130969495;
    public static final int progressTextSize = 2130969496;
    public static final int progressWidth = 2130969497;
    public static final int radius = 2130969506;
    public static final int zoomSize = 2130969874;
}
