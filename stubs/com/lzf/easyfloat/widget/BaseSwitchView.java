// Stand-in for EasyFloat (not served here): base of the close/switch area shown while a float is dragged; subclasses report whether the finger is over them.
package com.lzf.easyfloat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lzf.easyfloat.interfaces.OnTouchRangeListener;

public abstract class BaseSwitchView extends RelativeLayout {
    public BaseSwitchView(Context context) {
        super(context);
    }

    public BaseSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Checks event (screen coordinates) against this view and reports to listener. */
    public abstract void setTouchRangeListener(MotionEvent event, OnTouchRangeListener listener);
}
