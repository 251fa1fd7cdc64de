/*
 * ImageView that draws its drawable as a circle, rounded rectangle or oval with an optional
 * border. Each onDraw turns the drawable into a bitmap and builds a BitmapShader with a
 * centre-crop matrix. It fills the shape with that shader, then strokes the same shape. onMeasure
 * makes circle views square and computes their radius, while onSizeChanged builds the border-inset
 * rect that oval and square shapes use.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrerix.cleaner.R;

import app.util.BitmapUtils;

public class RoundImageView extends AppCompatImageView {

    /**
     * Values matched against the shape attribute; OVAL is the default.
     */
    private static final int CIRCLE = 0;
    private static final int SQUARE = 1;
    private static final int OVAL = 2;
    public int shapeType;
    public int borderColor;
    public RectF rect;
    public Paint fillPaint;
    public Paint strokePaint;
    public Path path;
    public Matrix matrix;
    public BitmapShader shader;
    /**
     * Half the view size less half the border, so the stroke stays inside the view.
     */
    public float circleRadius;
    /**
     * Side length of a circle view, set in onMeasure.
     */
    public int viewSize;
    public float borderWidth;
    public float cornerRadius;
    /**
     * Per-corner radii; when all four are zero, cornerRadius applies to every corner.
     */
    public float radiusTopLeft;//左上角圆角半径
    public float radiusBottomLeft;//左下角圆角半径
    public float radiusTopRight;//右上角圆角半径
    public float radiusBottomRight;//右下角圆角半径

    public RoundImageView(Context context) {
        this(context, null);
    }


    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        shapeType = typedArray.getInt(7, OVAL);
        borderColor = typedArray.getColor(4, 0);
        borderWidth = typedArray.getDimension(5, 0);
        // The fallback corner radius is 10dp; each other lookup uses a fixed styleable index.
        cornerRadius = typedArray.getDimension(6, dpToPx(10));
        radiusTopLeft = typedArray.getDimension(1, 0);
        radiusBottomLeft = typedArray.getDimension(0, 0);
        radiusTopRight = typedArray.getDimension(3, 0);
        radiusBottomRight = typedArray.getDimension(2, 0);
        typedArray.recycle();
        init();
    }

    public final int dpToPx(int dp) {
        // Result is truncated: 10dp at density 2.625 is 26.25, giving 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }


    public final void updatePath() {
        path.reset();
        if (radiusTopLeft == 0 && radiusBottomLeft == 0 && radiusTopRight == 0 && radiusBottomRight == 0) {
            // Eight values are x/y radius pairs, clockwise from top-left.
            path.addRoundRect(rect, new float[]{cornerRadius, cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}
                    , Path.Direction.CW);
        } else {
            // Pairs run top-left, top-right, bottom-right, bottom-left.
            path.addRoundRect(rect, new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft}, Path.Direction.CW);
        }

    }

    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // A new bitmap and shader are built on every call, which means every frame.
        Bitmap imageBitmap = BitmapUtils.drawableToBitmap(drawable);
        shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //if shape is circle,crop it
        float scale = 1.0f;
        if (shapeType == CIRCLE) {
            // Scales so the shorter side fills viewSize, then centres it. For a 200x100 bitmap and
            // viewSize 50: scale 0.5 gives 100x50, dx 25, dy 0.
            int bitmapSize = Math.min(imageBitmap.getWidth(), imageBitmap.getHeight());
            scale = 1.0f * viewSize / bitmapSize;
            float dx = (imageBitmap.getWidth() * scale - viewSize) / 2f;
            float dy = (imageBitmap.getHeight() * scale - viewSize) / 2f;
            matrix.setTranslate(-dx, -dy);
        } else if (shapeType == OVAL || shapeType == SQUARE) {
            if (imageBitmap.getWidth() != getWidth() || imageBitmap.getHeight() != getHeight()) {
                float wScale = 1.0f * getWidth() / imageBitmap.getWidth();
                float hScale = 1.0f * getHeight() / imageBitmap.getHeight();
                // The larger scale covers the view. For a 100x100 view and 50x200 bitmap: scales 2
                // and 0.5, so use 2, giving 100x400 and dy 150.
                scale = Math.max(wScale, hScale);
                //center crop image
                float dx = (imageBitmap.getWidth() * scale - getWidth()) / 2f;
                float dy = (imageBitmap.getHeight() * scale - getHeight()) / 2f;
                matrix.setTranslate(-dx, -dy);
            }
        }
        // preScale after setTranslate means bitmap points are scaled first, then shifted.
        matrix.preScale(scale, scale);
        shader.setLocalMatrix(matrix);
        shader.setLocalMatrix(matrix);
        fillPaint.setShader(shader);
    }

    public final void init() {
        path = new Path();
        matrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Border paint is refreshed on each draw, so field changes show after invalidate.
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);
        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) return;
        updateShader();
        if (shapeType == SQUARE) {
            updatePath();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        } else if (shapeType == CIRCLE) {
            // The centre is circleRadius plus half the border, which equals half of viewSize.
            canvas.drawCircle(circleRadius + (borderWidth / 2), circleRadius + (borderWidth / 2), circleRadius, fillPaint);
            canvas.drawCircle(circleRadius + (borderWidth / 2), circleRadius + (borderWidth / 2), circleRadius, strokePaint);
        } else {
            //OVAL
            canvas.drawOval(rect, fillPaint);
            canvas.drawOval(rect, strokePaint);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circle views become square: specs of 300x200 give a side of 200 and a radius of 100
        // minus half the border.
        if (shapeType == CIRCLE) {
            viewSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
            // Integer division: a side of 201 gives 100 before the border is subtracted.
            circleRadius = viewSize / 2 - borderWidth / 2;
            setMeasuredDimension(viewSize, viewSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rect is built only for oval and square shapes; it is inset by half the border so the
        // stroke stays inside.
        if (shapeType == OVAL || shapeType == SQUARE) {
            rect = new RectF(borderWidth / 2, borderWidth / 2, w - (borderWidth / 2),
                    h - (borderWidth / 2));
        }

    }
}
