/*
 * Holds a rating row's two views, the ScaleRatingBar and the hint ImageView, which
 * RecommendAdapter shows alternately around the hint animation.
 */
package app.home.cards;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.willy.ratingbar.ScaleRatingBar;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    public ScaleRatingBar ratingBar;
    public ImageView hintImage;

    public RatingViewHolder(@NonNull View itemView) {
        super(itemView);
        ratingBar = itemView.findViewById(R.id.rb_rating);
        hintImage = itemView.findViewById(R.id.iv_hint);
    }
}
