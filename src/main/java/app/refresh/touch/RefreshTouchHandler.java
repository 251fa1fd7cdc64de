/*
 * Turns raw touch events into pull-down and pull-up drags for a TwinklingRefreshLayout. State
 * checks go to the coprocessor or to ScrollUtils. dispatchTouchEvent records each ACTION_DOWN and
 * decides on a move whether a mainly vertical drag has begun. While dragging, it feeds clamped
 * offsets to the coprocessor's m() calls, and events it does not claim are handed to f(). Lifting
 * the finger only sets pending flags, which onFingerUp acts on unless the gesture was cancelled.
 * dragging and triggeredHeader are reset on every ACTION_DOWN, while the pending flags are cleared
 * only in onFingerUp.
 */
package app.refresh.touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import app.refresh.util.ScrollUtils;

/**
 * scroll touch event handler
 */
public class RefreshTouchHandler implements TouchCallback {
    /**
     * Every query and action in this handler goes through this object. The constructor rejects
     * null.
     */
    public TwinklingRefreshLayout.d coprocessor;
    /**
     * down event position, moved to the current position when a drag starts
     */
    public float downX;
    public float downY;
    /**
     * Ensures sendDownEvent runs at most once per gesture, the first time a dragged offset clamps
     * to 0.
     */
    public boolean triggeredHeader;
    /**
     * last recorded move event
     */
    public MotionEvent lastEvent;
    /**
     * indicate whether the content is being dragged
     */
    public boolean dragging;
    /**
     * set when a drag of the header or footer ends, handled and cleared in onFingerUp
     */
    public boolean pendingRefresh;
    /**
     * Counterpart of pendingRefresh for a pull-up drag.
     */
    public boolean pendingLoadMore;

    public RefreshTouchHandler(TwinklingRefreshLayout.d coprocessor) {
        // Fails fast with a NullPointerException, since every later call dereferences the
        // coprocessor.
        if (coprocessor == null) throw new NullPointerException("The coprocessor can not be null.");
        this.coprocessor = coprocessor;
        dragging = false;
        pendingRefresh = false;
        pendingLoadMore = false;
        triggeredHeader = false;
    }

    @Override
    public void onFingerUp(MotionEvent event, boolean cancel) {
        // The pending actions run only when cancel is false. Both flags are cleared in every case,
        // so a cancelled gesture leaves nothing pending.
        if (!cancel && pendingRefresh) {
            coprocessor.m().G();
        }
        if (!cancel && pendingLoadMore) {
            coprocessor.m().H();
        }
        pendingRefresh = false;
        pendingLoadMore = false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A new gesture starts: the drag state is reset and the start position is recorded
            // before the event is handed to f().
            case MotionEvent.ACTION_DOWN:
                triggeredHeader = false;
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                // When y() holds, b0(false) runs unless J() is true, and a0(false) runs unless A()
                // is true.
                if (coprocessor.y()) {
                    if (!coprocessor.J()) coprocessor.b0(false);
                    if (!coprocessor.A()) coprocessor.a0(false);
                }
                coprocessor.f(event);
                return true;
            // Saved so that sendCancelEvent and sendDownEvent can build synthetic events from the
            // latest position.
            case MotionEvent.ACTION_MOVE:
                lastEvent = event;
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;

                // A drag starts only when not already dragging, the move is at least as vertical
                // as horizontal, and the vertical distance exceeds w(). For example, with w() at
                // 16, dx 5 and dy 30 qualify, but dx 40 and dy 30 do not.
                if (!dragging && (Math.abs(offsetX) <= Math.abs(offsetY)) && Math.abs(offsetY) > coprocessor.w() ) {
                    // A downward move starts a pull-down only if ScrollUtils allows it and c() is
                    // true. A pull-up needs an upward move, ScrollUtils agreement and d() true.
                    if (offsetY > 0 && ScrollUtils.canPullDown(coprocessor.v(), coprocessor.w())
                            && coprocessor.c()) {
                        coprocessor.f0();
                        // Resetting the start point makes later offsets count from where the drag
                        // began, not from the first touch.
                        downX = event.getX();
                        downY = event.getY();
                        sendCancelEvent();
                        dragging = true;
                        return true;
                    } else if (offsetY < 0 && ScrollUtils.canPullUp(coprocessor.v(), coprocessor.w())
                            && coprocessor.d()) {
                        // Same sequence for a pull-up: notify via e0(), move the start point, send
                        // a cancel, then mark dragging.
                        coprocessor.e0();
                        downX = event.getX();
                        downY = event.getY();
                        sendCancelEvent();
                        dragging = true;
                        return true;
                    }
                }
                // Once dragging, this branch consumes every move event and always returns true,
                // except when it returns f()'s result early.
                if (dragging) {
                    // While I() or B() is true, the move goes straight to f() and its result is
                    // returned.
                    if (coprocessor.I() || coprocessor.B()) {
                        return coprocessor.f(event);
                    }
                    // The pull-down path runs when G() is false and L() is true. If the finger has
                    // moved back up past w(), or the content can no longer be pulled down, the
                    // event is also handed to f().
                    if (!coprocessor.G() && coprocessor.L()) {
                        if (offsetY < -coprocessor.w() || !ScrollUtils
                                .canPullDown(coprocessor.v(), coprocessor.w())) {
                            coprocessor.f(event);
                        }
                        // Clamps offsetY to the range 0 to 2 * t(). With t() = 100, 250 becomes
                        // 200 and -30 becomes 0.
                        offsetY = Math.max(0, Math.min(2 * coprocessor.t(), offsetY));
                        coprocessor.m().L(offsetY);
                    } else if (!coprocessor.F() && coprocessor.K()) {
                        if (offsetY > coprocessor.w() || !ScrollUtils
                                .canPullUp(coprocessor.v(), coprocessor.w())) {
                            coprocessor.f(event);
                        }
                        // Clamps offsetY to the range -2 * s() to 0, then passes its magnitude.
                        // With s() = 100, -250 becomes -200, and 200 goes to K.
                        offsetY = Math.min(0, Math.max(-2 * coprocessor.s(), offsetY));
                        coprocessor.m().K(Math.abs(offsetY));
                    }
                    // The first time the clamped offset reaches 0 in a drag, a synthetic
                    // ACTION_DOWN goes to f().
                    if (offsetY == 0 && !triggeredHeader) {
                        triggeredHeader = true;
                        sendDownEvent();
                    }
                    return true;
                } else {
                    return coprocessor.f(event);
                }
            // Ending a drag only sets a pending flag, checking L() before K(), and consumes the
            // event. The actual action waits for onFingerUp.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (coprocessor.L()) {
                        pendingRefresh = true;
                    } else if (coprocessor.K()) {
                        pendingLoadMore = true;
                    }
                    dragging = false;
                    return true;
                } else {
                    // Events from a gesture that never became a drag are handed to f() unchanged.
                    return coprocessor.f(event);
                }
            // Other actions, such as pointer events, are handed to f() as well.
            default:
                return coprocessor.f(event);
        }
    }

    /**
     * Acts only on vertical scroll distance. A distance of at least w() upward calls m().A, if I()
     * is true and C() is false. A distance of at least w() downward calls m().x, if B() is true.
     */
    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, float velocityX, float velocityY) {
        int touchSlop = coprocessor.w();
        if (coprocessor.I() && distanceY >= touchSlop && !coprocessor.C()) {
            // The cast drops the fraction, so a velocity of 1234.9 becomes 1234.
            int velocity = (int) velocityY;
            coprocessor.m().A(velocity);
        }
        if (coprocessor.B() && distanceY <= -touchSlop) {
            int velocity = (int) velocityY;
            coprocessor.m().x(velocity);
        }
    }

    @Override
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    }

    /**
     * Does nothing before the first move event of this handler's life.
     */
    public final void sendCancelEvent() {
        if (lastEvent == null) {
            return;
        }
        MotionEvent last = lastEvent;
        // Builds an ACTION_CANCEL at the last move position, timestamped later than that move by
        // the long-press timeout, and hands it to f().
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime()
                + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last
                .getY(), last.getMetaState());
        coprocessor.f(e);
    }

    /**
     * lastEvent is not null-checked here. It is reached only while dragging, and a drag requires a
     * move event, which sets lastEvent first.
     */
    public final void sendDownEvent() {
        final MotionEvent last = lastEvent;
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(),
                MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
        coprocessor.f(e);
    }

    /**
     * Never intercepts and never consumes through these two methods. Only dispatchTouchEvent does.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }


}
