/*
 * Shows a horizontal strip of image ads gathered from a list of ad platforms. The list is turned
 * into a flat list of ads, each stamped with its platform's unit id. A show event is logged per
 * platform that has an ad list, then a 3-second timer is started that feeds ticks to
 * SelfAdScrollListener on the main thread. The timer is disposed when the view leaves the window
 * and restarted on reattach if it had been disposed. Image clicks go through SelfAdClickListener,
 * and the static helpers let that code reach the list and log clicks through trackClick.
 */
package com.elrerix.cleaner.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdPlatformEntity;
import com.elrerix.cleaner.mvp.BaseMvpFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLogger;
import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.click.SelfAdClickListener;
import app.mvp.base.click.SelfAdErrorHandler;
import app.mvp.base.click.SelfAdScrollListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class SelfAdView extends BaseMvpFrameLayout<SelfAdView.SelfAdPresenter> implements Marker {
    public RecyclerView recyclerView;
    public SelfAdAdapter adapter;
    public List<AdPlatformEntity> adPlatforms;

    public SelfAdView(Context context) {
        super(context);
        ensureParamsInitialized();
    }

    public SelfAdView(Context context, AttributeSet set) {
        super(context, set);
    }

    public SelfAdView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * Static accessors for outside code; reportClick and logClick both end in trackClick.
     */
    public static RecyclerView getRecyclerView(SelfAdView view) {
        return view.recyclerView;
    }

    public static void logClick(SelfAdView view, String unitId, String url) {
        view.trackClick(unitId, url);
    }

    public static void reportClick(SelfAdView view, String unitId, String url) {
        logClick(view, unitId, url);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createContentView(Context context) {
        // Returns this frame itself as the content view; initView then adds the list into it.
        return this;
    }

    @Override
    public void initView(View view) {
        recyclerView = new RecyclerView(getContext());
        // Horizontal and not reversed, so position 0 sits at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelfAdAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SelfAdPresenter createPresenter() {
        return new SelfAdPresenter(this);
    }

    public void setAdPlatforms(List<AdPlatformEntity> adPlatforms) {
        // A null list is ignored, so the earlier ads and any running rotation stay as they were.
        if (adPlatforms == null) return;
        this.adPlatforms = adPlatforms;
        List<AdPlatformEntity.SelfAdEntity> urls = new ArrayList<>();
        for (AdPlatformEntity platform : adPlatforms) {
            if (platform.selfAdUrls != null) {
                for (AdPlatformEntity.SelfAdEntity url : platform.selfAdUrls) {
                    // The supplied ad objects are changed in place so that each carries its
                    // platform's unit id for click logging.
                    url.unitId = platform.getUnitId();
                    urls.add(url);
                }
                // Logged once per platform with a non-null list, even if that list is empty and
                // adds no ads.
                trackShow(platform.getUnitId());
            }
        }
        // With no ads, visibility is left unchanged and no rotation starts.
        if (!urls.isEmpty()) {
            setVisibility(VISIBLE);
            // startRotation swaps in the new items and resets the cursor to 0 before the redraw.
            adapter.startRotation(urls);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clicks and shows share the event name "self_ad_event" and differ only by bundle keys; a
     * click carries both the unit id and the ad URL.
     */
    public final void trackClick(String unitId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("self_ad_click", unitId);
        bundle.putString("self_ad_click_url", url);
        AnalyticsLogger.getInstance().logEventWithBundle(bundle, "self_ad_event");
    }

    public final void trackShow(String unitId) {
        Bundle bundle = new Bundle();
        bundle.putString("self_ad_show", unitId);
        AnalyticsLogger.getInstance().logEventWithBundle(bundle, "self_ad_event");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a rotation that exists and was disposed, for example by a detach; it
        // restarts with the stored items, from position 0.
        if (adapter != null && adapter.rotation != null && adapter.rotation.isDisposed()) {
            adapter.startRotation(adapter.items);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the timer while off-screen so no ticks reach a detached view.
        if (adapter != null && adapter.rotation != null) {
            adapter.rotation.dispose();
        }
        super.onDetachedFromWindow();
    }

    public class SelfAdAdapter extends RecyclerView.Adapter<SelfAdHolder> {
        public final SelfAdView view = SelfAdView.this;
        /**
         * Starts empty so getItemCount is 0 until startRotation supplies ads.
         */
        public List<AdPlatformEntity.SelfAdEntity> items = new ArrayList<>();
        /**
         * Rotation cursor, reset to 0 by startRotation and advanced through incrementPosition.
         */
        public int position;
        private Disposable rotation;

        public static int getPosition(SelfAdAdapter adapter) {
            return adapter.position;
        }

        public static int setPosition(SelfAdAdapter adapter, int position) {
            adapter.position = position;
            return position;
        }

        // Returns the current position and then advances it.
        public static int incrementPosition(SelfAdAdapter adapter) {
            return adapter.position++;
        }

        /**
         * Example: with position 3 this returns 3 and leaves position at 4.
         */
        public static int nextPosition(SelfAdAdapter adapter) {
            return incrementPosition(adapter);
        }

        public static List<AdPlatformEntity.SelfAdEntity> getItems(SelfAdAdapter adapter) {
            return adapter.items;
        }

        @NonNull
        @Override
        public SelfAdHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_ad, null);
            return new SelfAdHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelfAdHolder holder, int position) {
            try {
                // Errors thrown while starting the image load are swallowed, so the click listener
                // below is still attached.
                com.bumptech.glide.Glide.with(getContext()).load(items.get(position).imageUrl).into(holder.imageView);
            } catch (Throwable throwable) {
            }
            holder.imageView.setOnClickListener(new SelfAdClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void startRotation(List<AdPlatformEntity.SelfAdEntity> items) {
            // Null or empty input is ignored and leaves the current items and timer untouched.
            if (items == null || items.isEmpty()) return;
            this.items = items;
            position = 0;
            // The previous timer is disposed first so that two timers never drive the scroll
            // listener at once.
            if (rotation != null) rotation.dispose();
            // Emits 0, 1, 2 and so on, the first at once and then every 3000 ms, on the main
            // thread; an error goes to SelfAdErrorHandler and ends the stream.
            rotation = Observable.interval(0L, 3000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SelfAdScrollListener(this, items), new SelfAdErrorHandler(this));
        }
    }

    public class SelfAdHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SelfAdHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_self_ad);
            // The item width is the list's width when the holder is made; before the list is laid
            // out, getWidth() returns 0.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(recyclerView.getWidth(), getResources().getDimensionPixelSize(R.dimen.self_ad_item_height));
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Adds nothing to the base presenter; this view handles no events.
     */
    public static class SelfAdPresenter extends BasePresenter<SelfAdView> {
        public SelfAdPresenter(SelfAdView view) {
            super(view);
        }
    }
}
