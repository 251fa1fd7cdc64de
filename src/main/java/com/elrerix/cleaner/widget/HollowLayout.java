/*
 * A frame that uses its children only as a shape to cut out. The children are drawn into an
 * offscreen bitmap, a rounded rect of the normal or pressed color is drawn into a second bitmap,
 * and the children's pixels are then erased from that color with DST_OUT over a translucent mask.
 * onSizeChanged must create the bitmaps and bounds before the first draw. Touch events toggle the
 * pressed color, and setAlpha scales the cutout color's alpha.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.util.DeviceUtils;

/**
 * 镂空的layout, 显示子view部分, 其他差遣盖住, 比如镂空圆形, 圆角矩形
 */
public class HollowLayout extends FrameLayout {
    /**
     * Both bitmaps match the view size and are recreated on every size change.
     */
    public Bitmap maskBitmap;
    public Bitmap contentBitmap;
    public Canvas maskCanvas;
    public Canvas contentCanvas;

    public Paint clearPaint;
    public Paint maskPaint;
    public Paint dstOutPaint;
    public Paint holePaint;
    public int cornerRadius;
    public int normalColor;
    public int pressedColor;
    public RectF bounds;
    public boolean pressed;
    public float alpha = 1f;


    public HollowLayout(Context context) {
        this(context, null);
    }

    public HollowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HollowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = DeviceUtils.dpToPx(3.5f);
        initPaints();
    }

    /**
     * This runs before any size is known, so only paints are created here. Canvases and bitmaps
     * come later.
     */
    public final void initPaints() {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        maskPaint = new Paint();
        setMaskColor(Color.parseColor("#33000000"));

        dstOutPaint = new Paint();
        dstOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        dstOutPaint.setAntiAlias(true);

        // The defaults are opaque white, and for the pressed state white at alpha 0xcc.
        setColors(Color.WHITE, Color.parseColor("#ccffffff"));

        holePaint = new Paint();
        holePaint.setAntiAlias(true);
    }

    /**
     * 设置颜色 <br/>
     * 非按压颜色 <br/>
     * 按压颜色
     */
    public void setColors(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        //清空两个画布
        contentCanvas.drawPaint(clearPaint);
        maskCanvas.drawPaint(clearPaint);

        // The children are drawn only into the offscreen content bitmap, never directly to the
        // screen. Their pixels become the hole.
        super.dispatchDraw(contentCanvas);

        //绘制遮罩色, 作为底部
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);

        //按压状态决定颜色, 透明度由alpha控制
        int normalOrPressedColor = pressed ? pressedColor : normalColor;
        holePaint.setColor(normalOrPressedColor);
        // The color's own alpha is scaled by the view alpha. For example, a pressed alpha of 204
        // with alpha 0.5 gives 102.
        holePaint.setAlpha((int) (Color.alpha(normalOrPressedColor) * alpha));

        // With no corner radius, the whole mask bitmap is filled with the unscaled color instead.
        if (cornerRadius > 0){
            maskCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, holePaint);
        } else {
            maskCanvas.drawColor(pressed ? pressedColor : normalColor);
        }

        // An offscreen layer keeps DST_OUT from erasing what is already on the canvas, such as the
        // mask rect. The older API needs the explicit save flag.
        int layerId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layerId = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null);
        } else {
            layerId = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        //目标地: 从 0,0 开始绘制
        canvas.drawBitmap(maskBitmap, 0, 0, null);

        //源: 用DST_OUT把子view绘制的区域从目标地去掉
        canvas.drawBitmap(contentBitmap, 0, 0, dstOutPaint);

        //注意要restore
        canvas.restoreToCount(layerId);
    }

    /**
     * Any event changes the pressed state and redraws the view, and the event still reaches the
     * children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
        invalidate();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The bitmaps are ARGB_8888 so cleared and erased areas stay transparent.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        contentCanvas = new Canvas(contentBitmap);

        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
        invalidate();
    }

    /**
     * This is read at the next draw. No redraw is requested here.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
        maskPaint.setAlpha(Color.alpha(color));
    }

}
