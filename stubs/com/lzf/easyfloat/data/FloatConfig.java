// Stand-in for EasyFloat (not served here): settings and state of one float window.
package com.lzf.easyfloat.data;

import android.view.Gravity;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.FloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

/**
 * Holds only part of EasyFloat's settings, as plain Java fields with defaults; the library's
 * Kotlin data class also carries animators, a filter set of activities, size-matching flags and
 * more, none of which exist in this stub.
 */
public class FloatConfig {
    private int layoutId;
    private OnInvokeView invokeView;
    private String floatTag;
    private boolean dragEnable = true;
    private boolean isShow;
    private boolean needShow = true;
    private SidePattern sidePattern = SidePattern.DEFAULT;
    private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
    private int gravity = Gravity.TOP | Gravity.START;
    private int offsetX;
    private int offsetY;
    private int layoutChangedGravity = Gravity.TOP | Gravity.START;
    private FloatCallbacks floatCallbacks;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public OnInvokeView getInvokeView() {
        return invokeView;
    }

    public void setInvokeView(OnInvokeView invokeView) {
        this.invokeView = invokeView;
    }

    public String getFloatTag() {
        return floatTag;
    }

    public void setFloatTag(String floatTag) {
        this.floatTag = floatTag;
    }

    public boolean getDragEnable() {
        return dragEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    /** Whether the window is currently visible. */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /** Whether the caller wants it visible (it is shown when the show pattern also allows). */
    public boolean getNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public SidePattern getSidePattern() {
        return sidePattern;
    }

    public void setSidePattern(SidePattern sidePattern) {
        this.sidePattern = sidePattern;
    }

    public ShowPattern getShowPattern() {
        return showPattern;
    }

    public void setShowPattern(ShowPattern showPattern) {
        this.showPattern = showPattern;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getLayoutChangedGravity() {
        return layoutChangedGravity;
    }

    public void setLayoutChangedGravity(int layoutChangedGravity) {
        this.layoutChangedGravity = layoutChangedGravity;
    }

    public FloatCallbacks getFloatCallbacks() {
        return floatCallbacks;
    }

    public void setFloatCallbacks(FloatCallbacks floatCallbacks) {
        this.floatCallbacks = floatCallbacks;
    }
}
