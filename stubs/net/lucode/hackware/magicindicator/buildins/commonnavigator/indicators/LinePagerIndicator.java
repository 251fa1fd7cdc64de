// Stand-in for MagicIndicator (not served here): a rounded line drawn at the bottom that slides between titles while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line has the fixed lineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private List<PositionData> positions = new ArrayList<>();
    private List<Integer> colors;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineRect.width() > 0) {
            canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        int n = positions.size();
        // This stub clamps positions outside the list to the first or last title, whereas
        // MagicIndicator builds an imitated position beyond the edge, shifted by the edge title's
        // width, so the line can slide past the end.
        int from = Math.min(Math.max(position, 0), n - 1);
        int to = Math.min(Math.max(position + 1, 0), n - 1);
        if (colors != null && !colors.isEmpty()) {
            int c1 = colors.get(Math.abs(position) % colors.size());
            int c2 = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, c1, c2));
        }
        PositionData cur = positions.get(from);
        PositionData next = positions.get(to);
        float curLeft;
        float curRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_WRAP_CONTENT) {
            curLeft = cur.mContentLeft;
            curRight = cur.mContentRight;
            nextLeft = next.mContentLeft;
            nextRight = next.mContentRight;
        } else if (mode == MODE_EXACTLY) {
            curLeft = cur.horizontalCenter() - lineWidth / 2;
            curRight = cur.horizontalCenter() + lineWidth / 2;
            nextLeft = next.horizontalCenter() - lineWidth / 2;
            nextRight = next.horizontalCenter() + lineWidth / 2;
        } else {
            curLeft = cur.mLeft;
            curRight = cur.mRight;
            nextLeft = next.mLeft;
            nextRight = next.mRight;
        }
        lineRect.left = curLeft + (nextLeft - curLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = curRight + (nextRight - curRight) * endInterpolator.getInterpolation(positionOffset);
        // The line sits flush with the bottom edge and spans the full bounds, because this stub
        // has none of MagicIndicator's xOffset and yOffset (both 0 by default there).
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }
}
