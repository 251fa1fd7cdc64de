/*
 * Lays out a swipe row and moves its top child with ViewDragHelper. onLayout pins the first child
 * against the right padding edge, then shifts the last child by mainOffset, which ranges from 0
 * down to minus the first child's width. Touches go to the drag helper unless lockDrag is set. On
 * release the callback picks open or close, moveTo starts a smooth slide, and computeScroll
 * advances it frame by frame while onViewPositionChanged keeps mainOffset in step. Every state
 * change passes through setState. open and close called before the first layout only record the
 * state, and onLayout turns that state into the real offset.
 */
package com.elrerix.cleaner.widget.swipereveal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-to-reveal row (the role of the SwipeRevealLayout widget, written for this app). The first
 * child is the action area at the right edge; the last child is the main view on top, which is
 * dragged left by up to the action area's width to reveal it. Drag states: 0 closed, 1 closing,
 * 2 open, 3 opening, 4 dragging.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    public interface OnDragStateChangeListener {
        void onDragStateChanged(int state);
    }

    /**
     * Sensitivity 1.0 is the helper's default touch slop; DragCallback reads and writes this
     * layout's fields.
     */
    public final ViewDragHelper dragHelper;
    public OnDragStateChangeListener dragStateChangeListener;
    /**
     * Only STATE_OPEN and STATE_CLOSE are rest states; onLayout recomputes mainOffset only for
     * those two.
     */
    public int state = STATE_CLOSE;
    public boolean lockDrag = false;
    /**
     * Set at the end of every onLayout; moveTo shifts or animates the main view only once this is
     * true.
     */
    public boolean laidOut = false;
    /** Current horizontal offset of the main view: 0 closed, -action width open. */
    public int mainOffset = 0;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public View getMainView() {
        // The last child is drawn last by FrameLayout, so it covers the others; with a single
        // child it is the main view and there is nothing to reveal.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getSecondaryView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public int getRevealWidth() {
        View secondary = getSecondaryView();
        // Laid-out width, so it is 0 before the first layout; that is why onLayout recomputes the
        // open offset instead of trusting the value moveTo stored.
        return secondary == null ? 0 : secondary.getWidth();
    }

    /** True until the first layout pass has placed the children. */
    public boolean shouldRequestLayout() {
        return !laidOut;
    }

    /** Stops a running open/close animation where it is. */
    public void abort() {
        dragHelper.abort();
    }

    public void setDragStateChangeListener(OnDragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public boolean isOpened() {
        return state == STATE_OPEN;
    }

    public boolean isClosed() {
        return state == STATE_CLOSE;
    }

    public void open(boolean animation) {
        moveTo(-getRevealWidth(), animation, STATE_OPENING, STATE_OPEN);
    }

    public void close(boolean animation) {
        moveTo(0, animation, STATE_CLOSING, STATE_CLOSE);
    }

    /**
     * offset is relative to the left padding. The animated path needs a layout and a main view;
     * smoothSlideViewTo returns false when the view is already there, so the state goes straight
     * to rest. Example: reveal width 120, open(true) from closed sets STATE_OPENING, slides to
     * paddingLeft - 120, and the idle callback later sets STATE_OPEN.
     */
    public void moveTo(int offset, boolean animation, int movingState, int restState) {
        View main = getMainView();
        if (animation && laidOut && main != null) {
            setState(movingState);
            if (dragHelper.smoothSlideViewTo(main, getPaddingLeft() + offset, main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                setState(restState);
            }
        } else {
            dragHelper.abort();
            if (main != null && laidOut) {
                // The view already sits mainOffset away from its laid-out spot, so only the
                // difference is applied; going from -120 to 0 shifts it by +120.
                main.offsetLeftAndRight(offset - mainOffset);
            }
            mainOffset = offset;
            setState(restState);
            // A later onLayout lays the view out again and reapplies mainOffset, so the position
            // holds after relayout.
            requestLayout();
        }
    }

    /**
     * Repeated calls with the same state do not reach the listener.
     */
    public void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (dragStateChangeListener != null) {
                dragStateChangeListener.onDragStateChanged(newState);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places every child by FrameLayout rules; the first child is then moved so its
        // right edge meets the right padding, keeping its vertical position.
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getSecondaryView();
        if (secondary != null) {
            int r = right - left - getPaddingRight();
            secondary.layout(r - secondary.getMeasuredWidth(), secondary.getTop(), r, secondary.getBottom());
        }
        // During opening, closing or dragging the offset is kept as is, so a relayout mid-motion
        // does not make the view jump.
        if (state == STATE_OPEN) {
            mainOffset = -getRevealWidth();
        } else if (state == STATE_CLOSE) {
            mainOffset = 0;
        }
        View main = getMainView();
        // super.onLayout has put the main view back at offset 0, so the stored offset is applied
        // again.
        if (main != null && mainOffset != 0) {
            main.offsetLeftAndRight(mainOffset);
        }
        laidOut = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, FrameLayout's own handling runs, so children keep their taps and no drag
        // can start.
        if (lockDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settling view one frame; true means it has not arrived yet.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the main view can be grabbed, and only when a first child exists to reveal.
            return !lockDrag && child == getMainView() && getSecondaryView() != null;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closedLeft = getPaddingLeft();
            // Keeps left between paddingLeft - revealWidth and paddingLeft; with padding 0 and
            // width 120, a drag to -200 gives -120 and a drag to 30 gives 0.
            return Math.max(closedLeft - getRevealWidth(), Math.min(left, closedLeft));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A positive range lets the helper treat a horizontal move past touch slop as a drag.
            return getRevealWidth();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Runs for drag and settle frames alike, so mainOffset always follows the view.
            mainOffset = left - getPaddingLeft();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling decides by direction; otherwise the row snaps to the nearer end.
            boolean openIt;
            // A left fling (negative xvel) opens. Without a fling and with width 120, release at
            // -70 opens (70 > 60) and release at -50 closes.
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                openIt = xvel < 0;
            } else {
                openIt = -mainOffset > getRevealWidth() / 2;
            }
            if (openIt) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                // Any non-zero offset at rest counts as open; this also ends STATE_OPENING or
                // STATE_CLOSING after a smooth slide.
                setState(mainOffset == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }
    }
}
