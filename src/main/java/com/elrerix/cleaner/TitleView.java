/*
 * Title bar view that inflates the title_view layout directly into this FrameLayout and keeps
 * references to its title text and back icon, for the hosting screen to set and wire. The two
 * shorter constructors delegate to the three-argument one, so initViews() runs once whichever is
 * used.
 */
package com.elrerix.cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.R;

public class TitleView extends FrameLayout {

    public View contentView;
    public ImageView backIcon;
    public TextView titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Passing this as the root attaches the layout to the FrameLayout, so the returned view is
        // this same view.
        contentView = LayoutInflater.from(getContext()).inflate(com.elrerix.cleaner.R.layout.title_view, this);
        titleText = contentView.findViewById(R.id.title);
        backIcon = contentView.findViewById(com.elrerix.cleaner.R.id.back_icon);
    }
}
