// Stand-in for TwinklingRefreshLayout (not served here): pull the content child down past the header height to refresh (or up to load more); the header/bottom view sits in the revealed gap until finishRefreshing()/finishLoadmore().
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * In this stub the content is the last child that is not one of the three containers the
 * constructor adds; it moves by translationY while the header container slides down from above the
 * top and the bottom container slides up from below. A pull starts only in IDLE, after a vertical
 * move beyond touch slop that is steeper than it is horizontal, and only when the view under the
 * finger cannot scroll further that way. Finger travel is damped, so with a 120 px maximum, 96 px
 * of travel gives ratio 0.5 and offset 90 px. Releasing at headHeight or beyond (less 1 px)
 * animates there in 250 ms and then calls onRefresh; a shorter pull slides back and reports a
 * cancel. State runs IDLE, PULLING, ANIMATING, REFRESHING or LOADING, ANIMATING, IDLE.
 * finishRefreshing waits for the header's onAnimEnd before it closes.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    private static final int ANIMATING = 5;

    private final FrameLayout extraHeadLayout;
    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private View contentView;
    private RefreshListenerAdapter listener;

    private float headHeight;
    private float maxHeadHeight;
    private float bottomHeight;
    private float maxBottomHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;

    private int state = IDLE;
    private float offset;
    private float downX;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = dp2px(80);
        maxHeadHeight = dp2px(120);
        bottomHeight = dp2px(60);
        maxBottomHeight = dp2px(120);

        extraHeadLayout = new FrameLayout(context);
        addView(extraHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) maxHeadHeight, Gravity.TOP));
        bottomContainer = new FrameLayout(context);
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) maxBottomHeight, Gravity.BOTTOM));
        applyOffset(0f);
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private View content() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child != extraHeadLayout && child != headerContainer && child != bottomContainer) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    public void setHeaderView(IHeaderView header) {
        headerContainer.removeAllViews();
        headerView = header;
        if (header != null && header.getView() != null) {
            View v = header.getView();
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            headerContainer.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomContainer.removeAllViews();
        bottomView = bottom;
        if (bottom != null && bottom.getView() != null) {
            View v = bottom.getView();
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            bottomContainer.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Height (dp) the content must be pulled to start a refresh, and where the header rests while refreshing. */
    public void setHeaderHeight(float headHeightDp) {
        headHeight = dp2px(headHeightDp);
        if (maxHeadHeight < headHeight) {
            setMaxHeadHeight(headHeightDp);
        }
    }

    /** Largest distance (dp) the content can be pulled down. */
    public void setMaxHeadHeight(float maxHeadHeightDp) {
        maxHeadHeight = Math.max(dp2px(maxHeadHeightDp), 1f);
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = (int) maxHeadHeight;
        headerContainer.setLayoutParams(lp);
        applyOffset(offset);
    }

    /** A view fixed at the top behind the header and the content. */
    public View getExtraHeaderView() {
        return extraHeadLayout;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    /** Starts a refresh from code: slides the header in, then calls onRefresh. */
    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state != IDLE || !enableRefresh) {
                    return;
                }
                state = ANIMATING;
                animateTo(headHeight, true, new Runnable() {
                    @Override
                    public void run() {
                        beginRefresh();
                    }
                });
            }
        });
    }

    /** Ends a refresh: lets the header finish, then slides the content back. */
    public void finishRefreshing() {
        if (state != REFRESHING) {
            return;
        }
        state = ANIMATING;
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                animateTo(0f, false, new Runnable() {
                    @Override
                    public void run() {
                        state = IDLE;
                        if (headerView != null) {
                            headerView.reset();
                        }
                        if (listener != null) {
                            listener.onFinishRefresh();
                        }
                    }
                });
            }
        };
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    post(close);
                }
            });
        } else {
            close.run();
        }
    }

    /** Ends a load-more: slides the content back down. */
    public void finishLoadmore() {
        if (state != LOADING) {
            return;
        }
        state = ANIMATING;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateTo(0f, false, new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                if (bottomView != null) {
                    bottomView.reset();
                }
                if (listener != null) {
                    listener.onFinishLoadMore();
                }
            }
        });
    }

    private void beginRefresh() {
        state = REFRESHING;
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void beginLoadmore() {
        state = LOADING;
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Moves the content by value px (positive = down) and places header/bottom in the gap. */
    private void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        headerContainer.setTranslationY(Math.max(value, 0f) - maxHeadHeight);
        headerContainer.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        bottomContainer.setTranslationY(maxBottomHeight + Math.min(value, 0f));
        bottomContainer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
    }

    private void reportPulling(boolean releasing) {
        if (offset >= 0) {
            float fraction = offset / headHeight;
            if (headerView != null) {
                if (releasing) {
                    headerView.onPullReleasing(fraction, maxHeadHeight, headHeight);
                } else {
                    headerView.onPullingDown(fraction, maxHeadHeight, headHeight);
                }
            }
            if (listener != null) {
                if (releasing) {
                    listener.onPullDownReleasing(this, fraction);
                } else {
                    listener.onPullingDown(this, fraction);
                }
            }
        }
        if (offset <= 0) {
            float fraction = -offset / bottomHeight;
            if (bottomView != null) {
                if (releasing) {
                    bottomView.onPullReleasing(fraction, maxBottomHeight, bottomHeight);
                } else {
                    bottomView.onPullingUp(fraction, maxBottomHeight, bottomHeight);
                }
            }
            if (listener != null) {
                if (releasing) {
                    listener.onPullUpReleasing(this, fraction);
                } else {
                    listener.onPullingUp(this, fraction);
                }
            }
        }
    }

    private void animateTo(float target, final boolean pulling, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                reportPulling(!pulling);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /** True when the view under (x, y) inside parent, or one of its ancestors up to parent, can still scroll in direction. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float lx = x + view.getScrollX() - view.getLeft() - view.getTranslationX();
            float ly = y + view.getScrollY() - view.getTop() - view.getTranslationY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && lx >= child.getLeft() && lx < child.getRight()
                        && ly >= child.getTop() && ly < child.getBottom()) {
                    if (canScroll(child, lx, ly, direction)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Decides from a move whether a pull starts; returns true when it does. */
    private boolean tryStartDrag(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        View content = content();
        if (content == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && enableRefresh && !canScroll(content, downX, downY, -1)) {
            state = PULLING_DOWN;
        } else if (dy < 0 && enableLoadmore && !canScroll(content, downX, downY, 1)) {
            state = PULLING_UP;
        } else {
            return false;
        }
        dragging = true;
        dragStartY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || tryStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !tryStartDrag(ev)) {
                    return true;
                }
                float pulled = ev.getY() - dragStartY;
                if (state == PULLING_DOWN) {
                    applyOffset(damp(Math.max(pulled, 0f), maxHeadHeight));
                } else if (state == PULLING_UP) {
                    applyOffset(-damp(Math.max(-pulled, 0f), maxBottomHeight));
                }
                reportPulling(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    /** Finger distance to content offset: decelerates and reaches max after 1.6 * max of finger travel. */
    private static float damp(float distance, float max) {
        float ratio = Math.min(1f, distance / (max * 1.6f));
        return max * (1f - (1f - ratio) * (1f - ratio));
    }

    private void release() {
        if (state == PULLING_DOWN) {
            if (offset >= Math.min(headHeight, maxHeadHeight) - 1f) {
                state = ANIMATING;
                animateTo(Math.min(headHeight, maxHeadHeight), false, new Runnable() {
                    @Override
                    public void run() {
                        beginRefresh();
                    }
                });
            } else {
                state = ANIMATING;
                animateTo(0f, false, new Runnable() {
                    @Override
                    public void run() {
                        state = IDLE;
                        if (headerView != null) {
                            headerView.reset();
                        }
                        if (listener != null) {
                            listener.onRefreshCanceled();
                        }
                    }
                });
            }
        } else if (state == PULLING_UP) {
            if (-offset >= Math.min(bottomHeight, maxBottomHeight) - 1f) {
                state = ANIMATING;
                animateTo(-Math.min(bottomHeight, maxBottomHeight), false, new Runnable() {
                    @Override
                    public void run() {
                        beginLoadmore();
                    }
                });
            } else {
                state = ANIMATING;
                animateTo(0f, false, new Runnable() {
                    @Override
                    public void run() {
                        state = IDLE;
                        if (bottomView != null) {
                            bottomView.reset();
                        }
                        if (listener != null) {
                            listener.onLoadmoreCanceled();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
