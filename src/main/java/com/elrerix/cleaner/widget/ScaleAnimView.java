/*
 * View that scales itself from nothing to full size over one second, around its centre, but only
 * when the remote config value show_module_red_pot_anim is 1. The constructor posts the animation,
 * so it starts from the view's message queue instead of during construction, and the pivot uses
 * whatever size the view has by then.
 */
package com.elrerix.cleaner.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.RemoteConfigManager;
import app.main.core.dialog.ScaleAnimListener;

public class ScaleAnimView extends View {
    /**
     * Always this view; getTarget exposes it statically.
     */
    public View target = this;

    public ScaleAnimView(Context context) {
        this(context, null);
    }

    public ScaleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playAnimation();
    }

    public static View getTarget(ScaleAnimView view) {
        return view.target;
    }

    public final void playAnimation() {
        // Any other value, including the default 0, leaves the view at normal scale.
        if (RemoteConfigManager.getInstance().getInt("show_module_red_pot_anim", 0) == 1) {
            post(new Runnable() {
                @Override
                public void run() {

                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.0f);
                    // Pivot at the centre so the view grows outward from its middle; integer
                    // division truncates odd sizes.
                    setPivotX(getWidth() / 2);
                    setPivotY(getHeight() / 2);
                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.playTogether(scaleXAnim, scaleYAnim);
                    scaleSet.setDuration(1000);
                    scaleSet.addListener(new ScaleAnimListener(ScaleAnimView.this, scaleSet));
                    scaleSet.start();
                }
            });
        }
    }
}
