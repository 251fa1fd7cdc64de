/*
 * A compound FrameLayout that inflates layout_bubble_view into itself and exposes the inflated
 * children as public fields for callers to fill in. Every constructor chains to the three-argument
 * one, and that constructor calls inflateViews. Because of this, the fields are set as soon as
 * construction ends.
 */
package com.elrerix.cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.widget.TransableTextView;

public class BubbleView extends FrameLayout {

    public ViewGroup contentLayout;

    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public TransableTextView actionText;

    public ImageView iconImage;
    public ImageView tickImage;

    public BubbleView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    public final void inflateViews() {
        // Passing this as the root attaches the inflated layout directly to the BubbleView, so the
        // lookups run within its own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bubble_view, this);
        contentLayout = view.findViewById(R.id.bubble_content_layout);
        titleText = view.findViewById(R.id.title_text);
        subtitleText = view.findViewById(R.id.subtitle_text);
        valueText = view.findViewById(R.id.value_text);

        actionText = view.findViewById(R.id.action_text);
        iconImage = view.findViewById(R.id.icon_image);
        tickImage = view.findViewById(R.id.cursor);
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden tick also gives up its layout space.
     */
    public void setTickVisible(boolean visible) {
        tickImage.setVisibility(visible ? VISIBLE : GONE);
    }

}
