// Stand-in for EasyFloat (not served here): one float window: adds the inflated layout to the WindowManager, positions it, drags it, snaps it to an edge and shows/hides it.
package com.lzf.easyfloat.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lzf.easyfloat.data.FloatConfig;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.FloatCallbacks;

public class FloatingWindowHelper {
    private final Context context;
    private final FloatConfig config;
    private final Activity ownerActivity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FloatFrame frame;
    private View floatView;
    private boolean positioned;
    private ValueAnimator snapAnimator;

    FloatingWindowHelper(Context context, FloatConfig config) {
        this.config = config;
        if (config.getShowPattern() == ShowPattern.CURRENT_ACTIVITY && context instanceof Activity) {
            this.ownerActivity = (Activity) context;
            this.context = context;
        } else {
            this.ownerActivity = null;
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public FloatConfig getConfig() {
        return config;
    }

    public View getFloatView() {
        return floatView;
    }

    Activity getOwnerActivity() {
        return ownerActivity;
    }

    private FloatCallbacks.Builder callbacks() {
        FloatCallbacks c = config.getFloatCallbacks();
        return c == null ? null : c.builder;
    }

    /** Adds the window; reports the outcome through createResult. */
    boolean create() {
        FloatCallbacks.Builder cb = callbacks();
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            if (ownerActivity != null) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                params.token = ownerActivity.getWindow().getDecorView().getWindowToken();
            } else {
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            frame = new FloatFrame(context);
            floatView = LayoutInflater.from(context).inflate(config.getLayoutId(), frame, false);
            frame.addView(floatView);
            frame.setVisibility(View.INVISIBLE);
            frame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    onFrameLayout(right - left, bottom - top, oldRight - oldLeft, oldBottom - oldTop);
                }
            });
            windowManager.addView(frame, params);
        } catch (RuntimeException e) {
            frame = null;
            if (cb != null && cb.createdResult != null) {
                cb.createdResult.invoke(false, e.toString(), null);
            }
            return false;
        }
        if (config.getInvokeView() != null) {
            config.getInvokeView().invoke(floatView);
        }
        if (cb != null && cb.createdResult != null) {
            cb.createdResult.invoke(true, null, floatView);
        }
        return true;
    }

    private DisplayMetrics screen() {
        return context.getResources().getDisplayMetrics();
    }

    private void onFrameLayout(int width, int height, int oldWidth, int oldHeight) {
        if (frame == null || width == 0 || height == 0) {
            return;
        }
        if (!positioned) {
            positioned = true;
            DisplayMetrics dm = screen();
            int g = Gravity.getAbsoluteGravity(config.getGravity(), View.LAYOUT_DIRECTION_LTR);
            int x = 0;
            int y = 0;
            switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    x = dm.widthPixels - width;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    x = (dm.widthPixels - width) / 2;
                    break;
                default:
                    break;
            }
            switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    y = dm.heightPixels - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (dm.heightPixels - height) / 2;
                    break;
                default:
                    break;
            }
            params.x = x + config.getOffsetX();
            params.y = y + config.getOffsetY();
            updateLayout();
            // The first show makes the window visible at once. EasyFloat's default animator plays
            // an enter animation at this point, which this stub does not.
            applyVisibility();
            return;
        }
        if (oldWidth == 0 || oldHeight == 0 || (width == oldWidth && height == oldHeight)) {
            return;
        }
        // Keep the edge named by layoutChangedGravity still when the content changes size.
        int g = Gravity.getAbsoluteGravity(config.getLayoutChangedGravity(), View.LAYOUT_DIRECTION_LTR);
        int dw = width - oldWidth;
        int dh = height - oldHeight;
        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                params.x -= dw;
                break;
            case Gravity.CENTER_HORIZONTAL:
                params.x -= dw / 2;
                break;
            default:
                break;
        }
        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                params.y -= dh;
                break;
            case Gravity.CENTER_VERTICAL:
                params.y -= dh / 2;
                break;
            default:
                break;
        }
        updateLayout();
    }

    private void updateLayout() {
        if (frame == null) {
            return;
        }
        try {
            windowManager.updateViewLayout(frame, params);
        } catch (RuntimeException ignored) {
            // window already removed
        }
    }

    /** -1 keeps a value; with all -1 the window is just laid out again. */
    public void updateFloat(int x, int y, int width, int height) {
        if (frame == null) {
            return;
        }
        if (x != -1) {
            params.x = x;
        }
        if (y != -1) {
            params.y = y;
        }
        if (width != -1) {
            params.width = width;
        }
        if (height != -1) {
            params.height = height;
        }
        updateLayout();
    }

    /** Whether the show pattern allows the window to be visible right now. */
    private boolean patternAllows() {
        switch (config.getShowPattern()) {
            case FOREGROUND:
                return com.lzf.easyfloat.utils.LifecycleUtils.isForeground();
            case BACKGROUND:
                return !com.lzf.easyfloat.utils.LifecycleUtils.isForeground();
            default:
                return true;
        }
    }

    void applyVisibility() {
        if (frame == null || !positioned) {
            return;
        }
        boolean visible = config.getNeedShow() && patternAllows();
        boolean was = config.isShow();
        frame.setVisibility(visible ? View.VISIBLE : View.GONE);
        config.setShow(visible);
        FloatCallbacks.Builder cb = callbacks();
        if (cb != null && visible != was) {
            if (visible && cb.showFun != null) {
                cb.showFun.invoke(floatView);
            } else if (!visible && cb.hideFun != null) {
                cb.hideFun.invoke(floatView);
            }
        }
    }

    void setNeedShow(boolean needShow) {
        config.setNeedShow(needShow);
        applyVisibility();
    }

    void remove() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (frame != null) {
            try {
                // The window is removed at once. EasyFloat by default plays an exit animation
                // first and removes the view only when that animation ends.
                windowManager.removeViewImmediate(frame);
            } catch (RuntimeException ignored) {
                // already gone
            }
            frame = null;
        }
        config.setShow(false);
        FloatCallbacks.Builder cb = callbacks();
        if (cb != null && cb.dismissFun != null) {
            cb.dismissFun.invoke();
        }
    }

    /** Moves the window to the edge chosen by the side pattern. */
    private void snapToSide() {
        DisplayMetrics dm = screen();
        int w = frame.getWidth();
        int h = frame.getHeight();
        int left = params.x;
        int right = dm.widthPixels - w - params.x;
        int top = params.y;
        int bottom = dm.heightPixels - h - params.y;
        int toX = params.x;
        int toY = params.y;
        SidePattern side = config.getSidePattern();
        if (side == SidePattern.RESULT_SIDE) {
            int min = Math.min(Math.min(left, right), Math.min(top, bottom));
            side = min == left ? SidePattern.RESULT_LEFT : min == right ? SidePattern.RESULT_RIGHT
                    : min == top ? SidePattern.RESULT_TOP : SidePattern.RESULT_BOTTOM;
        } else if (side == SidePattern.RESULT_HORIZONTAL) {
            side = left <= right ? SidePattern.RESULT_LEFT : SidePattern.RESULT_RIGHT;
        } else if (side == SidePattern.RESULT_VERTICAL) {
            side = top <= bottom ? SidePattern.RESULT_TOP : SidePattern.RESULT_BOTTOM;
        }
        switch (side) {
            case RESULT_LEFT:
                toX = 0;
                break;
            case RESULT_RIGHT:
                toX = dm.widthPixels - w;
                break;
            case RESULT_TOP:
                toY = 0;
                break;
            case RESULT_BOTTOM:
                toY = dm.heightPixels - h;
                break;
            default:
                return;
        }
        final int fromX = params.x;
        final int fromY = params.y;
        final int endX = toX;
        final int endY = toY;
        snapAnimator = ValueAnimator.ofFloat(0f, 1f);
        snapAnimator.setDuration(200);
        snapAnimator.setInterpolator(new DecelerateInterpolator());
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                params.x = (int) (fromX + (endX - fromX) * f);
                params.y = (int) (fromY + (endY - fromY) * f);
                updateLayout();
            }
        });
        snapAnimator.start();
    }

    /** Root of the window: passes touches to the content and turns a move beyond touch slop into a drag. */
    private final class FloatFrame extends FrameLayout {
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private int startX;
        private int startY;
        private boolean dragging;

        FloatFrame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            FloatCallbacks.Builder cb = callbacks();
            if (cb != null && cb.touchEventFun != null) {
                cb.touchEventFun.invoke(floatView, ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return handle(ev, true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            handle(ev, false);
            return true;
        }

        private boolean handle(MotionEvent ev, boolean intercepting) {
            if (!config.getDragEnable()) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (snapAnimator != null) {
                        snapAnimator.cancel();
                    }
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float dx = ev.getRawX() - downRawX;
                    float dy = ev.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        if (intercepting) {
                            return true;
                        }
                    }
                    if (dragging) {
                        DisplayMetrics dm = screen();
                        params.x = clamp(startX + (int) dx, 0, dm.widthPixels - getWidth());
                        params.y = clamp(startY + (int) dy, 0, dm.heightPixels - getHeight());
                        updateLayout();
                        FloatCallbacks.Builder cb = callbacks();
                        if (cb != null && cb.dragFun != null) {
                            cb.dragFun.invoke(floatView, ev);
                        }
                    }
                    return dragging;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        FloatCallbacks.Builder cb = callbacks();
                        if (cb != null && cb.dragFun != null) {
                            cb.dragFun.invoke(floatView, ev);
                        }
                        if (frame != null) {
                            snapToSide();
                        }
                        if (cb != null && cb.dragEndFun != null) {
                            cb.dragEndFun.invoke(floatView);
                        }
                        return true;
                    }
                    return false;
                default:
                    return dragging;
            }
        }

        private int clamp(int v, int min, int max) {
            return Math.max(min, Math.min(v, Math.max(min, max)));
        }
    }
}
