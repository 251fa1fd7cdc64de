/*
 * Shows and hides the native ad at the top of the function list and records when that ad was last
 * shown. An instance is attached to an ad template view by MineFuncsAdapter.onBindViewHolder.
 * show() and dismiss() write the adapter's lastActiveTime, which isStale() reads.
 */
package app.home.adapter;

import android.view.View;

import app.ad.nativeview.NativeAdTracker;
import app.ad.nativeview.NativeAdView;
import app.ad.nativeview.NativeAdViewHolder;

public class AdListener2 implements NativeAdView {
    private final NativeAdViewHolder holder;
    private final MineFuncsAdapter owner;

    public AdListener2(MineFuncsAdapter owner, NativeAdViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void dismiss() {
        // A dismissed ad collapses its row and resets the timestamp to 0, so isStale() then
        // reports true.
        holder.templateView.setVisibility(View.GONE);
        MineFuncsAdapter.setLastActiveTime(owner, 0L);
    }

    @Override
    public void show() {
        holder.templateView.setVisibility(View.VISIBLE);
        // This timestamp feeds isStale(). The refresh from position 1 is posted so it runs after
        // this callback returns, not inside it.
        MineFuncsAdapter.setLastActiveTime(owner, System.currentTimeMillis());
        holder.templateView.post(() -> owner.notifyItemRangeChanged(1, MineFuncsAdapter.getDataList(owner).size()));
    }

    @Override
    public void bindItem(String title, String desc) {
        // Display goes through NativeAdTracker rather than straight to show().
        NativeAdTracker.showWithTracking(this, title, desc);
    }
}
