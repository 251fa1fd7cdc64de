/*
 * Pull-to-refresh header for the tkrefreshlayout library. It shows an arrow that fades in and
 * turns upright as the user drags, plus a dot once the pull is nearly complete. The layout is
 * inflated in the constructor, so both image views exist before any callback. The pull and release
 * callbacks both derive alpha and rotation from the same offset-times-percent ratio.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.R;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class Pullbulb extends FrameLayout implements IHeaderView {


    public ImageView arrowView;

    public ImageView dotView;

    public Pullbulb(Context context) {
        this(context, null);
    }

    public Pullbulb(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pullbulb(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }



    public final void initViews() {
        Context context = getContext();
        // Inflated with no parent, so the root's layout attributes are ignored and addView gives
        // it default parameters.
        View view = View.inflate(context, R.layout.view_pull_bulb, null);
        arrowView = view.findViewById(R.id.refresh_up_arrow);
        dotView = view.findViewById(R.id.refresh_dot);
        addView(view);
    }

    public void setArrowResource(@DrawableRes int resId){
        arrowView.setImageResource(resId);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {
        // Hidden and turned 180 degrees, which matches the -180 rotation onPullReleasing() applies at a ratio of
        // 0.
        arrowView.setAlpha(0f);
        arrowView.setRotation(180);
        dotView.setVisibility(View.INVISIBLE);
    }



    @Override
    public void startAnim(float percent, float totalPixels) {

    }

    @Override
    public void onPullReleasing(float percent, float totalPixels, float offset) {
        if (percent < 1f){
            // With r = offset*percent/totalPixels, alpha is r and rotation is 180*(r-1). r=0 gives
            // hidden at -180, r=0.5 half visible at -90, and r=1 opaque and upright. The pose is
            // only updated while percent is below 1.
            arrowView.setAlpha(offset*percent/totalPixels);
            arrowView.setRotation(180f * ((offset*percent/totalPixels)-1));
            dotView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFinish(OnAnimEndListener kickback) {
        // Reports completion at once, so there is no finish animation.
        kickback.onAnimEnd();
    }

    @Override
    public void onPullingDown(float percent, float totalPixels, float offset) {
        // The dot appears only past 90 percent of the pull distance.
        if (percent > 0.9f){
            dotView.setVisibility(View.VISIBLE);
        }else {
            dotView.setVisibility(View.INVISIBLE);
        }
        // Same formula as onPullReleasing, so the arrow moves smoothly when the user lets go.
        arrowView.setAlpha(offset * percent/totalPixels);
        arrowView.setRotation((offset * percent/totalPixels - 1) * 180f);
    }
}
