/*
 * A square ring-shaped progress view. A full circle in firstColor is drawn as the track, then an
 * arc in secondColor or a gradient covers the share progress/max of the ring, and the whole
 * percentage appears in the center. The stroke width and the two colors come from XML attributes
 * or the setters, and each setter invalidates the view so onDraw repaints it.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elrerix.cleaner.R;

public class CircleProgressBar extends View {

    public Paint arcPaint;
    public Paint textPaint;

    public int firstColor;
    public int secondColor;
    public int circleWidth;
    /**
     * This is recomputed on every draw from progress and max. It is kept only as the last value
     * drawn.
     */
    public float sweepAngle;

    /**
     * When this is set, the arc is painted with a linear gradient through colorArray instead of a
     * flat color.
     */
    public boolean useColorArray;
    public int[] colorArray = {Color.parseColor("#27B197"), Color.parseColor("#00A6D5")};

    //最大进度
    public int max = 100;
    //当前进度
    public int progress = 40;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The loop visits only attributes actually present in XML, so the default values passed to
        // the getters never apply. A stroke width or color that is not given stays 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyleAttr, 0);
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 1:
                    circleWidth = typedArray.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    firstColor = typedArray.getColor(attr, Color.LTGRAY);
                    break;
                case 3:
                    secondColor = typedArray.getColor(attr, Color.WHITE);
                    break;
            }
        }
        typedArray.recycle();

        // The stroke width is fixed here from the attribute. Later changes go through
        // setCircleWidth, which updates the paint as well.
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(circleWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * c is both the x and y of the center, which relies on onMeasure keeping the view square. The
     * shader is cleared first so the track circle is never drawn with a gradient left from the
     * previous frame.
     */
    public final void drawRing(Canvas canvas, int c, int radius) {
        arcPaint.setShader(null);
        arcPaint.setColor(firstColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(c, c, radius, arcPaint);

        //定义的圆弧的形状和大小的界限
        RectF oval = new RectF(c - radius, c - radius, c + radius, c + radius);

        // The gradient runs diagonally from the inset top-left to the inset bottom-right of the
        // view. MIRROR repeats it back and forth beyond those ends.
        if (useColorArray) {
            LinearGradient linearGradient = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth, getMeasuredHeight() - circleWidth, colorArray, null, Shader.TileMode.MIRROR);
            arcPaint.setShader(linearGradient);
        }

        arcPaint.setColor(secondColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // For example, progress 40 with max 100 gives 144 degrees. The arc starts at -90 degrees,
        // which is 12 o'clock, and sweeps clockwise.
        sweepAngle = progress * 360f / max * 1f;
        canvas.drawArc(oval, -90f, sweepAngle, false, arcPaint);
    }

    /**
     * The percentage is truncated by the int cast, so 199 of 200 shows "99%". The text is drawn at
     * 10sp in white, centered horizontally on c.
     */
    public final void drawPercentText(Canvas canvas, int c, int radius) {
        float percent = progress * 100f / max * 1f;
        String percentText = String.format("%d", (int) percent) + "%";
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(0);

        Rect rect = new Rect();
        textPaint.getTextBounds(percentText, 0, percentText.length(), rect);

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // This centers the font's full height on c. For example, with top -20 and bottom 5, the
        // baseline is c + 12 - 5 = c + 7.
        int baseline = c + (fmi.bottom - fmi.top) / 2 - fmi.bottom;

        canvas.drawText(percentText, c, baseline, textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is pulled in by half the stroke so the stroke stays inside the view. For a
        // width of 200 and a stroke of 12, the center is 100 and the radius is 94, so the stroke
        // spans 88..100.
        int center = getWidth() / 2;
        int radius = center - circleWidth / 2;
        drawRing(canvas, center, radius);
        drawPercentText(canvas, center, radius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller size offered, so the ring is always drawn in a square.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    //=============对外方法===============

    /**
     * 设置圆环宽度(单位dp)
     * @param width
     */
    public void setCircleWidth(int width) {
        // The argument is in dp and is converted to pixels here. Both the field and the paint are
        // updated, so the next draw uses the new width.
        circleWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        arcPaint.setStrokeWidth(circleWidth);
        invalidate();
    }

    public void setColorArray(int[] array) {
        this.colorArray = array;
        invalidate();
    }

    public void setFirstColor(int color) {
        firstColor = color;
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // The argument is a percentage scaled to max. With max 200, 40 becomes 80. The result is
        // clamped to 0..max.
        this.progress = progress * max / 100;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > max) {
            this.progress = max;
        }
        invalidate();
    }

    public void setSecondColor(int color) {
        secondColor = color;
        arcPaint.setColor(color);
        invalidate();
    }

    public void setUseColorArray(boolean useColorArray) {
        this.useColorArray = useColorArray;
        invalidate();
    }
}
