/*
 * Draws a ring, a progress arc over it and a centred text label. The constructor reads the styled
 * attributes first and then builds the three paints from those values, so the attributes must be
 * loaded before initPaints runs. onSizeChanged stores the size that every draw method uses to move
 * the canvas origin to the centre. onDraw paints the ring, then the arc, then the text, so the
 * label sits on top. setProgress replaces the label with the percentage and redraws.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.R;

import logging.core.AppLogger;

public class NotifyRingProgressView extends View {

    /**
     * Set only in onSizeChanged, so width and height stay zero until the first layout.
     */
    public int viewWidth;  //控件宽度
    public int viewHeight; //控件高度
    public int ringColor;      //环形颜色
    public float strokeWidth;  //环形宽度
    /**
     * Outer radius of the ring; ring and arc are both inset by half the stroke so their outer edge
     * lands here.
     */
    public float radius;       //环形半径
    public int progressColor;  //进度条圆弧颜色
    public int textColor;      //进度text颜色
    public float textSize;     //进度text大小
    /**
     * Label drawn in the centre; if the XML gives none, initPaints sets it to the progress as a
     * percentage.
     */
    public String text;
    /**
     * Percent value; 100 maps to a full 360 degree sweep.
     */
    public int progress;   //进度

    public Paint ringPaint;
    public Paint progressPaint;
    public Paint textPaint;

    static {
        // Passes the simple class name to AppLogger.tag once, when the class loads.
        AppLogger.tag(NotifyRingProgressView.class.getSimpleName());
    }

    public NotifyRingProgressView(Context context) {
        this(context, null);
    }

    public NotifyRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints copy colours, sizes and the text from the fields, so this order is required.
        initAttributes(context, attrs, defStyleAttr);
        initPaints();

    }

    /**
     * 绘制文字
     */
    public final void drawText(Canvas canvas) {
        canvas.save();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up.
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Integer division: a width of 101 puts the centre at 50.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // x is minus half the measured width, which centres the text horizontally. The baseline
        // sits one third of the line height below the centre to roughly centre it vertically; for
        // example, a height of 30 gives 10.
        canvas.drawText(text, -1 * 1.0f * textPaint.measureText(text) / 2, 1.0f * textHeight / 3, textPaint);
        canvas.restore();

    }

    /**
     * 画进度圆弧 :360代表进度 progress代表当前进度
     */
    public final void drawProgressArc(Canvas canvas) {
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // Inset by half the stroke: with radius 50 and stroke 10, the oval spans -45 to 45 and the
        // stroke covers 40 to 50 from the centre.
        RectF oval = new RectF(-radius + strokeWidth / 2, -radius + strokeWidth / 2, radius - strokeWidth / 2, radius - strokeWidth / 2);
        // Android angles run clockwise from 3 o'clock, so 90 starts at the bottom. progress*360 is
        // integer math before dividing by 100f: 90 gives 324 degrees.
        canvas.drawArc(oval, 90f, progress * 360 / 100f, false, progressPaint);
        canvas.restore();
    }

    /**
     * 画圆环
     */
    public final void drawRing(Canvas canvas) {
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // Uses the same inset radius as the arc, so the arc lies exactly over the ring.
        canvas.drawCircle(0, 0, radius - strokeWidth / 2, ringPaint);
        canvas.restore();

    }

    /**
     * 初始化 paint
     */
    public final void initPaints() {

        //圆环
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        //抗锯齿
        ringPaint.setAntiAlias(true);
        //防抖动
        ringPaint.setDither(true);

        //圆环两端为圆头
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);


        //画进度圆弧
        progressPaint = new Paint(ringPaint);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        //画进度文字
        textPaint = new Paint(ringPaint);
        // Switched to FILL so glyphs are filled instead of outlined.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Only fills in a label when no text attribute was given.
        if (TextUtils.isEmpty(text)) {
            text = progress + "%";
        }

    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each lookup below uses a fixed styleable index and falls back to a resource default;
        // progress defaults to 90.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NotifyRingProgressView);
        ringColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.crv_default_center_ring_bg_color));
        strokeWidth = typedArray.getDimension(6, context.getResources().getDimension(R.dimen.crv_default_ring_stroke_width));
        radius = typedArray.getDimension(5, context.getResources().getDimension(R.dimen.crv_default_ring_radius));
        progressColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.crv_default_center_ring_color));
        textColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.crv_default_percent_txt_color));
        textSize = typedArray.getDimension(3, context.getResources().getDimension(R.dimen.crv_default_percent_txt_size));
        text = typedArray.getString(4);
        progress = typedArray.getInteger(7, 90);
        // The TypedArray must not be read after recycle.
        typedArray.recycle();



    }

    @Override
    public void onDraw(Canvas canvas) {
        //圆环
        drawRing(canvas);
        //进度
        drawProgressArc(canvas);
        //文字
        drawText(canvas);
    }

    /**
     * 当控件大小发生变化时,获取控件的宽高
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        AppLogger.debug("onSizeChanged,w=%d,h=%d",w,h);

    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Always overwrites any label from XML. Values are not clamped, and a sweep of 360 or more
        // draws the whole circle.
        text = this.progress + "%";
        // Schedules onDraw so the new sweep and label appear.
        invalidate();
    }

}
