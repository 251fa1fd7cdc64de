/*
 * Looks up the five views of a default recommendation card once, so
 * RecommendAdapter.fillViewHolder can set icon, texts and the container click without repeated
 * findViewById calls.
 */
package app.home.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class RecommendViewHolder extends RecyclerView.ViewHolder {

    /**
     * ll_container is the click target for the whole card.
     */
    public ViewGroup container;
    public ImageView imageView;
    public TextView titleText;
    public TextView descText;
    public TextView buttonText;

    public RecommendViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.ll_container);
        imageView = itemView.findViewById(R.id.iv_icon);
        titleText = itemView.findViewById(R.id.tv_title);
        descText = itemView.findViewById(R.id.tv_desc);
        buttonText = itemView.findViewById(R.id.tv_button);
    }
}
