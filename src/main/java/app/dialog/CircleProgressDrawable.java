/*
 * Draws a ring progress indicator: first a full-circle track, then an arc for the percentage on
 * top of it, both stroked at the same width with round caps. Size and centre come from the width
 * and height fields, not from the drawable's bounds. The constructor derives radius and builds
 * both paints once, so changing the public colour or stroke fields later does not rebuild the
 * paints, and changing width or height does not recompute radius.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleProgressDrawable extends Drawable {
    public int width;
    public int height;
    public float radius;
    public int progress;
    public float strokeWidth;
    public int progressColor;
    public int trackColor;
    public Paint trackPaint;
    public Paint progressPaint;


    public CircleProgressDrawable(int progress, int width, int height, int trackColor, int progressColor, int strokeWidth) {
        this.progress = progress;
        this.width = width;
        this.height = height;
        this.trackColor = trackColor;
        this.progressColor = progressColor;
        this.strokeWidth = strokeWidth;

        // Integer division happens before widening: width 101 and height 120 give radius 50.0, not
        // 50.5.
        radius = Math.min(width, height) / 2;
        initPaints();
    }

    /**
     * The sweep starts at 90 degrees, the bottom of the circle, because Android measures angles
     * clockwise from three o'clock; progress 25 gives a 90-degree sweep.
     */
    public final void drawProgress(Canvas canvas) {
        canvas.save();
        canvas.translate(width / 2, height / 2);

        // Insetting by half the stroke keeps the stroke inside the circle: radius 50 and stroke 10
        // give a path radius of 45, whose outer edge lands at 50.
        RectF rectF = new RectF(
                -(radius - strokeWidth / 2),
                -(radius - strokeWidth / 2),
                radius - strokeWidth / 2,
                radius - strokeWidth / 2
        );

        //draw clockwise.
        canvas.drawArc(rectF, 90, progress * 360 / 100.0f, false, progressPaint);
        canvas.restore();
    }

    public final void drawTrack(Canvas canvas) {
        canvas.save();
        canvas.translate(width / 2, height / 2);
        canvas.drawCircle(0, 0, radius - strokeWidth / 2, trackPaint);
        canvas.restore();
    }

    public final void initPaints() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);


        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);


        progressPaint = new Paint(trackPaint);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawTrack(canvas);
        drawProgress(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
