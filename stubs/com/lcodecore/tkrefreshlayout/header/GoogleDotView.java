// Stand-in for TwinklingRefreshLayout (not served here): a header of five dots that grow with the pull and pulse while refreshing.
package com.lcodecore.tkrefreshlayout.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class GoogleDotView extends View implements IHeaderView {
    private static final int[] COLORS = {0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853, 0xFF4285F4};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private float scale;
    private float phase;
    private ValueAnimator pulse;

    public GoogleDotView(Context context) {
        this(context, null);
    }

    public GoogleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 14 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < COLORS.length; i++) {
            float r = radius * scale;
            if (pulse != null) {
                double wave = Math.sin((phase - i / (float) COLORS.length) * 2 * Math.PI);
                r = radius * (1f + 0.4f * (float) wave);
            }
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx + (i - COLORS.length / 2) * gap, cy, r, paint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        scale = Math.min(1f, Math.max(0f, fraction));
        invalidate();
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (pulse == null) {
            onPullingDown(fraction, maxHeadHeight, headHeight);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        stopPulse();
        scale = 1f;
        pulse = ValueAnimator.ofFloat(0f, 1f);
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulse.start();
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        stopPulse();
        if (animEndListener != null) {
            animEndListener.onAnimEnd();
        }
    }

    @Override
    public void reset() {
        stopPulse();
        scale = 0f;
        invalidate();
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPulse();
        super.onDetachedFromWindow();
    }
}
