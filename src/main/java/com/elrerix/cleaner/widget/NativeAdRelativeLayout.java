/*
 * A RelativeLayout that watches touches passing through it to detect a short tap that stays in
 * place, and then calls dismiss on the attached NativeAdView. Every event is still passed on to
 * the children unchanged.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ad.nativeview.NativeAdView;

public class NativeAdRelativeLayout extends RelativeLayout {

    public float downX;
    public float downY;
    public float deltaX;
    public float deltaY;
    /**
     * This is the time of the current press, or 0 once the finger has moved too far. A value of 0
     * makes the elapsed time on release far larger than the limit.
     */
    public long pressTime;

    public NativeAdView customAdListener;

    public NativeAdRelativeLayout(Context context) {
        super(context);
    }

    public NativeAdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = Math.abs(ev.getX() - downX);
                deltaY = Math.abs(ev.getY() - downY);
                // A move of 10 pixels or more along either axis cancels the tap.
                if (deltaX >= 10 || deltaY >= 10) {
                    pressTime = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 500 ms of the press counts as a tap. With no listener set,
                // nothing happens.
                if (System.currentTimeMillis() - pressTime <= 500) {
                    if (customAdListener != null) {
                        customAdListener.dismiss();
                    }
                }
                break;
        }

        // The event is never consumed here, so the children get their normal handling as well.
        return super.dispatchTouchEvent(ev);
    }

    public void setCustomNativeAdListener(NativeAdView customAdListener) {
        this.customAdListener = customAdListener;
    }
}
