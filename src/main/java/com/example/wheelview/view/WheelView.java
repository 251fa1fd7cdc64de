// Vertical wheel picker used by the app's layouts (the role of the contrarywind WheelView widget,
// written for this app): items come from a WheelAdapter, the centre row is the selection.
package com.example.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * The scroll position is kept in pixels (item index × item height). Dragging and flinging move it,
 * and when the wheel comes to rest it snaps to the nearest item and reports that index to the
 * listener. setCurrentItem moves without reporting.
 */
public class WheelView extends View {
    /**
     * Row height is the text height times this factor; text 40 px tall gives 64 px rows.
     */
    public static final float LINE_SPACING = 1.6f;

    /**
     * May be null; getItemsCount then returns 0, and drawing, touch handling and onStopped all
     * return early on 0 items. getItemText calls it directly, so it is used only when items exist.
     */
    public WheelAdapter adapter;
    public OnItemSelectedListener onItemSelectedListener;
    /**
     * Cyclic indexes wrap with floorMod and leave scrollPos unbounded; otherwise scrollPos is
     * clamped to 0 through (count - 1) × row height.
     */
    public boolean cyclic = true;
    public int itemsVisibleCount = 7;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;

    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint();

    /**
     * Item i is centred when this equals i × row height; it can be negative or large while a
     * cyclic wheel turns.
     */
    public float scrollPos = 0f;
    /**
     * Changed only by setCurrentItem and onStopped, so it keeps the old index during a drag or
     * fling.
     */
    public int selectedItem = 0;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    public float lastY;
    /**
     * While true, computeScroll does not snap, so a finger that catches a fling is not fought.
     */
    public boolean dragging;
    public final OverScroller scroller;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    public VelocityTracker velocityTracker;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(dividerColor);
        // Converts 20 sp for both paints; row height comes from centerPaint, so this must run
        // before any measure or draw.
        setTextSize(20f);
        centerPaint.setColor(textColorCenter);
        outPaint.setColor(textColorOut);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Stopping the old scroller first keeps computeScroll from moving the wheel with stale
        // positions; the reset to item 0 does not notify the listener, and the new layout picks up
        // the widest new text.
        scroller.forceFinished(true);
        setCurrentItem(0);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // An even count has no centre row, so it is rounded up to the next odd number.
        if (count % 2 == 0) {
            count++;
        }
        // 6 becomes 7; 0 becomes 1 and then stays 1; negative counts end at 1.
        itemsVisibleCount = Math.max(1, count);
        requestLayout();
    }

    /** Size in sp (scaled by the screen density). */
    public void setTextSize(float size) {
        if (size > 0f) {
            // scaledDensity includes the user's font scale as well as screen density.
            float px = size * getResources().getDisplayMetrics().scaledDensity;
            centerPaint.setTextSize(px);
            outPaint.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        dividerPaint.setColor(color);
        invalidate();
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With 24 items, 30 becomes 23 and -5 becomes 0, cyclic or not; an empty wheel sits at 0.
        // No listener call.
        if (count > 0) {
            index = Math.max(0, Math.min(index, count - 1));
        } else {
            index = 0;
        }
        scroller.forceFinished(true);
        selectedItem = index;
        scrollPos = index * getItemHeight();
        invalidate();
    }

    public float getItemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * LINE_SPACING;
    }

    public String getItemText(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is visible rows × row height, rounded up, plus padding; width is the widest item
        // text plus one row height of slack plus padding. resolveSize then fits both to the
        // parent's specs.
        int wantedHeight = (int) Math.ceil(getItemHeight() * itemsVisibleCount) + getPaddingTop() + getPaddingBottom();
        int maxTextWidth = 0;
        // Measures every item's text, so the measure cost grows with the item count.
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(centerPaint.measureText(getItemText(i))));
        }
        int wantedWidth = maxTextWidth + (int) getItemHeight() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        if (count == 0 || itemHeight <= 0f) {
            return;
        }
        // Centre of the content area; the two divider lines bound the centre row across the full
        // width.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);

        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Moves the baseline so the text is vertically centred: ascent -30 and descent 10 give a
        // shift of 10.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Draws from half rows above to half + 1 rows below the row at or above centre, one spare
        // row each side for partly visible rows. Row height 64, scrollPos 200, 7 visible: first 3,
        // half 4, rows -1 to 8.
        int first = (int) Math.floor(scrollPos / itemHeight);
        int half = itemsVisibleCount / 2 + 1;
        for (int k = first - half; k <= first + half + 1; k++) {
            int index = k;
            if (cyclic) {
                // With 24 items, row -1 shows item 23.
                index = Math.floorMod(k, count);
            } else if (k < 0 || k >= count) {
                continue;
            }
            float dy = k * itemHeight - scrollPos;
            // A row within half a row of the centre is drawn in the centre colour; with scrollPos
            // 200, row 3 has dy = 192 - 200 = -8.
            Paint paint = Math.abs(dy) < itemHeight / 2f ? centerPaint : outPaint;
            canvas.drawText(getItemText(index), centerX, centerY + dy + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel does not consume touches.
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down stops any fling so the finger catches the wheel, and asks the parent not
                // to take the vertical gesture.
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger moving up lowers y and raises scrollPos, bringing later items to the
                // centre.
                scrollPos = clampPos(scrollPos + (lastY - y));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vy) > minFlingVelocity) {
                    // The velocity is negated to match the drag direction. Cyclic bounds are half
                    // the int range, wide enough to be unbounded without overflowing; non-cyclic
                    // bounds are the first and last rows. The scroller works in whole pixels, so
                    // scrollPos is truncated here.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * getItemHeight());
                    scroller.fling(0, (int) scrollPos, 0, (int) -vy, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    snapToNearest();
                }
                break;
        }
        return true;
    }

    public float clampPos(float pos) {
        if (cyclic) {
            return pos;
        }
        // 24 items at 64 px give a maximum of 1472.
        float max = (getItemsCount() - 1) * getItemHeight();
        return Math.max(0f, Math.min(pos, max));
    }

    public void snapToNearest() {
        float itemHeight = getItemHeight();
        // Row height 64 and scrollPos 200 give 3.125, so row 3 and dy = (int) -8, a 200 ms scroll
        // to 192. When that scroll ends this runs again, dy truncates to 0 and onStopped reports
        // row 3; truncation toward zero makes sub-pixel gaps count as 0, so the loop ends.
        int target = Math.round(scrollPos / itemHeight);
        int dy = (int) (target * itemHeight - scrollPos);
        if (dy != 0) {
            scroller.startScroll(0, (int) scrollPos, 0, dy, 200);
            postInvalidateOnAnimation();
        } else {
            onStopped(target);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is still true on the frame the scroller finishes, so after a fling
        // this starts the snap and after the snap it lets the snap report the row.
        if (scroller.computeScrollOffset()) {
            scrollPos = clampPos(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished() && !dragging) {
                snapToNearest();
            }
        }
    }

    /**
     * position may be out of range on a cyclic wheel, for example -1 with 24 items becomes 23. The
     * listener is called each time the wheel comes to rest, even for the same index.
     */
    public void onStopped(int position) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int index = cyclic ? Math.floorMod(position, count) : Math.max(0, Math.min(position, count - 1));
        // Keeps the position small after many turns of a cyclic wheel.
        scrollPos = index * getItemHeight();
        invalidate();
        selectedItem = index;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
