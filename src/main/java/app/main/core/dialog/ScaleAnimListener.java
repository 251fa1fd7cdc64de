package app.main.core.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.elrerix.cleaner.widget.ScaleAnimView;

/**
 * Replays the red-dot scale animation each time it ends, for as long as the view stays attached to
 * a window; once it is detached the set is left stopped.
 */
public class ScaleAnimListener extends AnimatorListenerAdapter {
    public final ScaleAnimView view;
    public final AnimatorSet scaleSet;

    public ScaleAnimListener(ScaleAnimView view, AnimatorSet scaleSet) {
        this.view = view;
        this.scaleSet = scaleSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View target = ScaleAnimView.getTarget(view);
        if (target.isAttachedToWindow()) {
            scaleSet.start();
        }
    }
}
