/*
 * An image view whose picture is the checkbox_selector drawable, scaled with FIT_CENTER. The
 * drawable's state handling supplies the checked look.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.elrerix.cleaner.R;

public class CleanCheckbox extends AppCompatImageView {


    public CleanCheckbox(Context context) {
        this(context, null);
    }

    public CleanCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setScaleType(ScaleType.FIT_CENTER);
        // Set in code for each constructor, so any src given in XML is replaced.
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_selector));
    }
}
