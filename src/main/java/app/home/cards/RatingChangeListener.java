/*
 * Records each rating change on the RecommendAdapter, where RatingTouchListener reads it when the
 * finger lifts.
 */
package app.home.cards;

import com.willy.ratingbar.BaseRatingBar;

import logging.core.AppLogger;

public class RatingChangeListener implements BaseRatingBar.OnRatingChangeListener {

    public final RecommendAdapter adapter;

    public RatingChangeListener(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
        AppLogger.log("func_onRatingChange: rating = " + rating);
        // Overwrites the previous value; changes made in code also arrive here, since fromUser is
        // not checked.
        RecommendAdapter.setRating(adapter, rating);
    }
}
