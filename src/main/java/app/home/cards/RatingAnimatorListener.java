/*
 * Swaps the hint image and the rating bar around the hint animation: the image shows while the
 * animation plays, then the bar takes its place when it ends.
 */
package app.home.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.willy.ratingbar.ScaleRatingBar;

public class RatingAnimatorListener extends AnimatorListenerAdapter {

    public final ImageView imageView;
    public final ScaleRatingBar ratingBar;

    public RatingAnimatorListener(RecommendAdapter adapter, ImageView imageView, ScaleRatingBar ratingBar) {
        this.imageView = imageView;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE rather than GONE keeps the hint's space, so the row does not resize when the
        // bar appears.
        imageView.setVisibility(View.INVISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        imageView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.INVISIBLE);
        super.onAnimationStart(animation);
    }
}
