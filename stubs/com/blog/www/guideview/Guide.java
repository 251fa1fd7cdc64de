// Stand-in for GuideView (not served here): shows a full-screen mask over the activity with a hole at the target and the components around it; a tap removes it.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Guide {
    private final GuideBuilder config;
    private MaskView maskView;
    private ViewGroup host;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        if (maskView != null || activity == null || activity.isFinishing()) {
            return;
        }
        host = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addComponent(view, component);
            }
        }
        host.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.visibilityListener != null) {
            config.visibilityListener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        host = null;
        if (config.visibilityListener != null) {
            config.visibilityListener.onDismiss();
        }
    }

    private final class MaskView extends ViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF target = new RectF();
        private final List<Component> components = new ArrayList<>();
        private final int[] location = new int[2];

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(config.alpha << 24);
            path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        void addComponent(View view, Component component) {
            components.add(component);
            addView(view);
        }

        /** Target bounds in this view's coordinates, grown by the padding. */
        private void updateTarget() {
            View t = config.targetView;
            if (t == null) {
                target.setEmpty();
                return;
            }
            t.getLocationInWindow(location);
            float left = location[0];
            float top = location[1];
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            target.set(left - config.padding, top - config.padding,
                    left + t.getWidth() + config.padding, top + t.getHeight() + config.padding);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
            int childW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            int childH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childW, childH);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateTarget();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = target.left - w;
                        y = fitVertical(c.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = fitVertical(c.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fitHorizontal(c.getFitPosition(), w);
                        y = target.top - h;
                        break;
                    case Component.ANCHOR_OVER:
                        x = fitHorizontal(c.getFitPosition(), w);
                        y = fitVertical(c.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                    default:
                        x = fitHorizontal(c.getFitPosition(), w);
                        y = target.bottom;
                        break;
                }
                int left = Math.round(x + c.getXOffset() * density);
                int top = Math.round(y + c.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
            buildPath();
        }

        private float fitHorizontal(int fit, int w) {
            if (fit == Component.FIT_START) {
                return target.left;
            } else if (fit == Component.FIT_END) {
                return target.right - w;
            }
            return target.centerX() - w / 2f;
        }

        private float fitVertical(int fit, int h) {
            if (fit == Component.FIT_START) {
                return target.top;
            } else if (fit == Component.FIT_END) {
                return target.bottom - h;
            }
            return target.centerY() - h / 2f;
        }

        private void buildPath() {
            path.reset();
            if (target.isEmpty()) {
                return;
            }
            if (config.graphStyle == Component.CIRCLE) {
                path.addCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2f, Path.Direction.CW);
            } else {
                path.addRoundRect(target, config.corner, config.corner, Path.Direction.CW);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Inverse fill: everything outside the target shape is dimmed.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            super.dispatchTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
            return true;
        }
    }
}
