/*
 * Hides the owning AccelerateActivity's result layout once an animation finishes. GONE makes the
 * layout take no space in its parent.
 */
package app.cleaner.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.elrerix.cleaner.AccelerateActivity;

public class AccelerateAnimatorListener extends AnimatorListenerAdapter {
    public final AccelerateActivity owner;

    public AccelerateAnimatorListener(AccelerateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // This runs after the adapter's own end handling. It only fires when the animator reaches
        // its end.
        AccelerateActivity.getResultLayout(owner).setVisibility(View.GONE);
    }
}
