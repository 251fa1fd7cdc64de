// Stand-in for EasyFloat (not served here): while a float is dragged, shows a close area at the bottom of the screen in its own window and tells the listener whether the finger is over it.
package com.lzf.easyfloat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnTouchRangeListener;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.widget.BaseSwitchView;

public final class DragUtils {
    private static CloseArea closeArea;

    private DragUtils() {
    }

    /**
     * Call with every event of a drag. The first event shows the close area built from layoutId
     * (a default bar when layoutId is not a layout); each event is checked against it; up/cancel
     * reports touchUpInRange when released over it and removes the area.
     */
    public static void registerDragClose(MotionEvent event, OnTouchRangeListener listener, int layoutId, ShowPattern showPattern) {
        // EasyFloat's version also takes an animator and shows the close area as one of its own
        // tagged float windows, with enter and exit animations; in this stub it is a bare view
        // added straight to the WindowManager and removed without animation.
        int action = event.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (closeArea == null && !end) {
            closeArea = CloseArea.show(layoutId, showPattern);
        }
        if (closeArea == null) {
            return;
        }
        closeArea.view.setTouchRangeListener(event, listener);
        if (end) {
            closeArea.remove();
            closeArea = null;
        }
    }

    private static final class CloseArea {
        final WindowManager windowManager;
        final CloseView view;

        CloseArea(WindowManager windowManager, CloseView view) {
            this.windowManager = windowManager;
            this.view = view;
        }

        static CloseArea show(int layoutId, ShowPattern showPattern) {
            Activity activity = LifecycleUtils.getTopActivity();
            Context app = LifecycleUtils.getApplication();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Context context;
            boolean useActivity = showPattern == ShowPattern.CURRENT_ACTIVITY
                    || app == null || !PermissionUtils.checkPermission(app);
            if (useActivity) {
                if (activity == null || activity.getWindow().getDecorView().getWindowToken() == null) {
                    return null;
                }
                context = activity;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                params.token = activity.getWindow().getDecorView().getWindowToken();
            } else {
                context = app;
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            CloseView view = new CloseView(context, layoutId);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                wm.addView(view, params);
            } catch (RuntimeException e) {
                return null;
            }
            return new CloseArea(wm, view);
        }

        void remove() {
            try {
                windowManager.removeViewImmediate(view);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    private static final class CloseView extends BaseSwitchView {
        private final Rect bounds = new Rect();
        private final int[] location = new int[2];
        private boolean inRange;

        CloseView(Context context, int layoutId) {
            super(context);
            View content = null;
            try {
                if (layoutId != 0 && "layout".equals(context.getResources().getResourceTypeName(layoutId))) {
                    content = LayoutInflater.from(context).inflate(layoutId, this, false);
                }
            } catch (RuntimeException ignored) {
                content = null;
            }
            // Falling back to a built-in bar when layoutId is zero or not a layout resource is
            // this stub's own behaviour; in EasyFloat the layout argument defaults to a close
            // layout bundled with the library.
            if (content == null) {
                content = defaultContent(context);
            }
            addView(content);
        }

        private static View defaultContent(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            TextView text = new TextView(context);
            text.setText("\u00D7");
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            text.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x99000000);
            bg.setCornerRadii(new float[]{60 * density, 60 * density, 60 * density, 60 * density, 0, 0, 0, 0});
            text.setBackground(bg);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (110 * density));
            text.setLayoutParams(lp);
            return text;
        }

        @Override
        public void setTouchRangeListener(MotionEvent event, OnTouchRangeListener listener) {
            getLocationOnScreen(location);
            bounds.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
            boolean now = getWidth() > 0 && bounds.contains((int) event.getRawX(), (int) event.getRawY());
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (now && action == MotionEvent.ACTION_UP && listener != null) {
                    listener.touchUpInRange();
                }
                return;
            }
            if (now != inRange) {
                inRange = now;
                setScaleX(now ? 1.05f : 1f);
                setScaleY(now ? 1.05f : 1f);
            }
            if (listener != null) {
                listener.touchInRange(now, this);
            }
        }
    }
}
