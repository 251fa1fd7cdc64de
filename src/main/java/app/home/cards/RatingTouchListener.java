/*
 * Watches touches on the rating bar and, on release, logs the stored rating and reports the row
 * position to the adapter's item-click listener.
 */
package app.home.cards;

import android.view.MotionEvent;
import android.view.View;

import logging.core.AppLogger;

public class RatingTouchListener implements View.OnTouchListener {

    public final RecommendAdapter adapter;
    public final int position;

    public RatingTouchListener(RecommendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            AppLogger.log("ACTION_UP, rating is " + RecommendAdapter.readRating(adapter));
            if (RecommendAdapter.getListenerOrNull(adapter) != null) {
                RecommendAdapter.getListener(adapter).onItemClick(position);
            }
        }
        // Returning false leaves the touch unconsumed, so the rating bar still handles it and
        // updates its stars.
        return false;
    }
}
