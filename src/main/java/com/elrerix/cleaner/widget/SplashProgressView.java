/*
 * Frame that inflates a layout holding a ProgressBar and forwards progress values to it. The bar
 * is looked up once in the constructor, so setProgress relies on that layout containing the
 * splash_progress id.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elrerix.cleaner.R;

public class SplashProgressView extends FrameLayout {

    public ProgressBar progressBar;

    public SplashProgressView(Context context) {
        this(context, null);
    }

    public SplashProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated into this frame as root, so the returned view is this frame and the lookup
        // searches its new children.
        View view = inflater.inflate(R.layout.splash_progress_view, this);
        progressBar = view.findViewById(R.id.splash_progress);
    }

    public void setProgress(int progress) {
        // Animated setProgress exists from API 24; older versions jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }


}
