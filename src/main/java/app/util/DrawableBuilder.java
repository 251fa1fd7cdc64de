/*
 * Collects shape, fill, gradient, stroke and corner settings in public fields through chained
 * setters, and build() turns them into a Drawable. A non-empty stateDrawables map makes build
 * return a StateListDrawable made only from those drawables; otherwise buildGradientDrawable makes
 * one GradientDrawable from the remaining fields.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Map;

/**
 * 用代码构建Drawable
 */
public class DrawableBuilder {

    public int shape = GradientDrawable.RECTANGLE;

    public int color = Color.WHITE;

    /**
     * Read only together with orientation; if either is null the solid color is used instead.
     */
    public int[] colors;

    public GradientDrawable.Orientation orientation;

    public float radius = 0f, topLeftRadius = 0f, topRightRadius = 0f, bottomLeftRadius = 0f, bottomRightRadius = 0f;

    public Map<Integer, Drawable> stateDrawables;

    public int strokeWidth = 0;

    public int strokeColor = Color.GRAY;

    public float dashWidth = 0f;

    public float dashGap = 0f;

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }


    public DrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public DrawableBuilder setGradient(GradientDrawable.Orientation orientation, int[] colors) {
        this.orientation = orientation;
        this.colors = colors;
        return this;
    }

    public DrawableBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public DrawableBuilder setStrokeColor(int strokeColor) {
        // A color set with no width and no dash gets width 1 so the stroke has a size; a later
        // setStrokeWidth call still overrides it.
        if (this.strokeWidth == 0 && this.dashWidth == 0f) {
            this.strokeWidth = 1;
        }
        this.strokeColor = strokeColor;
        return this;
    }

    public Drawable build() {
        if (stateDrawables != null && stateDrawables.size() > 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first added state that matches, so the map's iteration
            // order decides which entry wins when several states hold.
            for (Map.Entry<Integer, Drawable> entry : stateDrawables.entrySet()) {
                int key = entry.getKey();
                Drawable drawable = entry.getValue();
                stateListDrawable.addState(new int[]{key}, drawable);
            }
            return stateListDrawable;
        }
        return buildGradientDrawable();
    }

    public DrawableBuilder setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
        return this;
    }

    /**
     * Parameters run top-left, top-right, bottom-left, bottom-right; buildGradientDrawable
     * reorders them clockwise.
     */
    public DrawableBuilder setCornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        return this;
    }

    public final Drawable buildGradientDrawable() {
        GradientDrawable drawable;
        if (orientation == null || colors == null) {
            drawable = new GradientDrawable();
            drawable.setColor(color);
        } else {
            drawable = new GradientDrawable(orientation, colors);
        }
        drawable.setShape(shape);
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        // Eight values are x,y pairs clockwise from top-left, so setCornerRadii(8, 8, 0, 0) gives
        // {8,8,8,8,0,0,0,0}: top corners round, bottom square.
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
