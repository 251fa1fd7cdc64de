/*
 * Binds FuncRecommedEntity items into recommendation cards, with ad, back and rating rows mixed in
 * by marker text in each item's desc. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds the special kinds itself while default
 * cards go to the base adapter; fillViewHolder fills RecommendViewHolder cards. The rating field
 * is shared with RatingChangeListener and RatingTouchListener through the static accessors.
 */
package app.home.cards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.FuncRecommedEntity;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public final class RecommendAdapter extends BaseRecyclerAdapter<List<FuncRecommedEntity>, FuncRecommedEntity, RecommendViewHolder> {

    /**
     * Last value reported by the rating bar; 0 until the rating first changes.
     */
    public float rating = 0.0f;

    public RecommendAdapter(@NonNull Context context, @NonNull List<FuncRecommedEntity> data) {
        super(context, data);
    }

    public static float readRating(RecommendAdapter adapter) {
        return adapter.rating;
    }

    public static float setRating(RecommendAdapter adapter, float rating) {
        adapter.rating = rating;
        return rating;
    }

    /**
     * Both accessors return the same listener field, which may be null.
     */
    public static BaseRecyclerAdapter.OnItemClickListener getListenerOrNull(RecommendAdapter adapter) {
        return adapter.listener;
    }

    public static BaseRecyclerAdapter.OnItemClickListener getListener(RecommendAdapter adapter) {
        return adapter.listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new RecommendViewHolder(itemView);
    }

    // The view type is chosen by marker text in the item's description.
    @Override
    public int getItemViewType(int position) {
        // For example desc "type_rating" gives 4, while an ordinary description gives 1, the type
        // the base adapter handles.
        if ("type_ad_string".equals(data.get(position).getDesc())) {
            return 2;
        } else if ("type_back_string".equals(data.get(position).getDesc())) {
            return 3;
        } else if ("type_rating".equals(data.get(position).getDesc())) {
            return 4;
        } else {
            return 1;
        }
    }

    public float getRating() {
        return rating;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List payloads) {
        // Type 2 loads an ad into the row's template view on every bind, using the adapter's
        // context as an Activity.
        if (getItemViewType(position) == 2) {
            ((AdViewHolder) holder).adView.loadAd((Activity) context);
        } else if (getItemViewType(position) == 3) {
            // Type 3 listens on the ll_back child rather than on the whole row.
            View container = ((ViewGroup) holder.itemView).findViewById(R.id.ll_back);
            container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        } else if (getItemViewType(position) == 4) {
            final RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
            final ScaleRatingBar ratingBar = ratingViewHolder.ratingBar;
            // Visibility is reset on every bind because a recycled holder may still show the state
            // left by a previous animation.
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setOnTouchListener(new RatingTouchListener(this, position));
            ratingBar.setOnRatingChangeListener(new RatingChangeListener(this));

            final ImageView hintImage = ratingViewHolder.hintImage;
            hintImage.setVisibility(View.INVISIBLE);
            // Tapping the hint removes it entirely with GONE and shows the bar.
            hintImage.setOnClickListener(v -> {
                hintImage.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
            });

            // The hint animation hides the rating bar while it plays.
            final LottieDrawable animDrawable = new LottieDrawable();
            animDrawable.addAnimatorListener(new RatingAnimatorListener(this, hintImage, ratingBar));
            // The composition loads asynchronously; the drawable is already set on hintImage
            // below, so it starts playing once loading finishes.
            LottieCompositionFactory.fromRawRes(context, R.raw.hint_menu_expand).addListener(composition -> {
                animDrawable.setComposition(composition);
                animDrawable.setRepeatMode(LottieDrawable.RESTART);
                // A repeat count of 0 plays the animation once, so the listener's end callback
                // fires and reveals the bar.
                animDrawable.setRepeatCount(0);
                animDrawable.setSpeed(2.0f);
                animDrawable.start();
            });
            hintImage.setImageDrawable(animDrawable);
        } else {
            // Type 1 cards are bound by the base adapter.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each special type gets its own layout and holder; any other type falls through to the
        // base adapter's default.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_native_template_style, parent, false);
            return new AdViewHolder(view);
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_upgrade, parent, false);
            return new BackViewHolder(view);
        }
        if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rating, parent, false);
            return new RatingViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void fillViewHolder(RecommendViewHolder holder, final int position, FuncRecommedEntity entity, List payloads) {
        // A null payload list means a full bind that sets icon, button text and click listener; a
        // bind with payloads only refreshes the two texts.
        if (payloads == null) {
            if (entity.getImgResId() != null) {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, entity.getImgResId()));
            }
            holder.buttonText.setText(entity.getBtnText());
            holder.container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }
        // The title comes from desc, the same field getItemViewType checks for marker strings.
        holder.titleText.setText(entity.getDesc());
        holder.descText.setText(entity.getDescSub());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recommended;
    }
}
