/*
 * A pager title that adds a size change to the colour transition from its superclass: it shrinks
 * toward minScale as its page is left and grows back to full size as the page is entered. It also
 * dims itself to 40% alpha while pressed or disabled.
 */
package com.elrerix.cleaner.support.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView{
    public float minScale = 0.75f;


    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        // Scale runs linearly from 1 at leavePercent 0 to minScale at 1, e.g. 1 + (0.75 − 1) × 0.5
        // = 0.875 halfway out.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // The mirror image of onLeave: with minScale 0.75, enterPercent 0.5 gives 0.75 + 0.25 ×
        // 0.5 = 0.875.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Alpha is 0.4 when disabled or pressed and 1.0 only when enabled and not pressed.
        boolean state = isEnabled();
        if (state) {
            boolean pressed = isPressed();
            if (pressed) {
                setAlpha(0.4f);
            } else {
                setAlpha(1.0f);
            }
        } else {
            setAlpha(0.4f);
        }
    }
}
