/*
 * FrameLayout that clips its children to a rounded rectangle and can draw a border. dispatchDraw
 * draws the children into an offscreen layer, strokes the border, then fills the rounded path with
 * DST_IN so only pixels inside it remain. onSizeChanged and setRadius rebuild the shared rect and
 * path that dispatchDraw uses; the border setters only redraw.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrerix.cleaner.R;

import app.util.DeviceUtils;

public class RoundCornerLayout extends FrameLayout {
    /**
     * Rounded-rect mask. It is empty until the first size change, so nothing from the children
     * shows before layout.
     */
    public final Path path = new Path();
    public float radius;
    public boolean borderless;
    public float borderWidth;
    public int borderColor;
    public boolean hardwareAccelerated;
    public Paint maskPaint;
    public RectF rect;
    public PorterDuffXfermode xfermode;

    public RoundCornerLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    public final void initAttributes(AttributeSet attrs) {
        // Without attributes, radius, border width and colour stay 0 and hardwareAccelerated stays
        // false, so the view uses a software layer with square corners and no border.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.RoundCornerLayout);
            radius = ta.getDimension(4, DeviceUtils.dpToPx(16.0F));
            borderWidth = ta.getDimension(2, DeviceUtils.dpToPx(4.0F));
            borderless = ta.getBoolean(0, false);
            borderColor = ta.getColor(1, Color.BLACK);
            hardwareAccelerated = ta.getBoolean(3, true);
            ta.recycle();
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps the existing pixels only where the source is opaque, so the white fill acts
        // as a mask.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint.setXfermode(xfermode);
        rect = new RectF();
        if (!hardwareAccelerated) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The layer confines DST_IN to the children's pixels instead of everything already drawn
        // beneath; restore composites it back.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        try {
            super.dispatchDraw(canvas);      //to draw children
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        //draw round rect if needed
        if (!borderless && borderWidth > 0) {
            // The border uses normal blending. Its stroke is centred on the view edge, so roughly
            // half its width falls outside and is cut off.
            maskPaint.setXfermode(null);
            maskPaint.setStyle(Paint.Style.STROKE);
            maskPaint.setColor(borderColor);
            float oldBorderWidth = maskPaint.getStrokeWidth();
            maskPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rect, radius, radius, maskPaint);
            maskPaint.setStrokeWidth(oldBorderWidth);    //restore
        }

        //draw mask
        maskPaint.setXfermode(xfermode);
        maskPaint.setStrokeWidth(0f);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        canvas.drawPath(path, maskPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        path.rewind();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.close();
    }

    //public methods

    public void setRadius(float radius) {
        this.radius = radius;
        //rebuild mask path
        path.rewind();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.close();
        invalidate();
    }

    public void setBorderless(boolean borderless) {
        // The setters only redraw; the path does not depend on border settings.
        this.borderless = borderless;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }
}
