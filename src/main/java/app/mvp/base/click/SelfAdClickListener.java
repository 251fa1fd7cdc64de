/*
 * Opens the jump URL of the tapped self-ad row, either externally or through UrlEvokeActivity as a
 * remote flag decides, then reports the click with the ad's unit id.
 */
package app.mvp.base.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrerix.cleaner.UrlEvokeActivity;
import com.elrerix.cleaner.entity.AdPlatformEntity;
import com.elrerix.cleaner.mvp.view.SelfAdView;

import app.util.RemoteConfigManager;

public class SelfAdClickListener implements View.OnClickListener {

    public final SelfAdView.SelfAdAdapter owner;
    public final SelfAdView.SelfAdHolder holder;

    public SelfAdClickListener(SelfAdView.SelfAdAdapter owner, SelfAdView.SelfAdHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        // The range check drops taps from unbound holders (-1) and stale positions; with three
        // items, position 3 is ignored.
        if (holder.getAbsoluteAdapterPosition() >= 0 && holder.getAbsoluteAdapterPosition() < SelfAdView.SelfAdAdapter.getItems(owner).size()) {
            AdPlatformEntity.SelfAdEntity selfAd = SelfAdView.SelfAdAdapter.getItems(owner).get(holder.getAbsoluteAdapterPosition());
            String url = selfAd.jumpUrl;
            Uri uri = Uri.parse(url);
            // Only a value of exactly 1 selects the ACTION_VIEW route. The value 0, which is the
            // passed default, and any other value go through UrlEvokeActivity with the URI as
            // intent data.
            if (RemoteConfigManager.getInstance().getInt("self_ad_browser", 0) == 1) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivitySafely(owner.view.getContext(), webIntent);
            } else {
                Intent webIntent = new Intent(owner.view.getContext(), UrlEvokeActivity.class);
                webIntent.setData(uri);
                startActivitySafely(owner.view.getContext(), webIntent);
            }

            SelfAdView.reportClick(owner.view, selfAd.unitId, url);
        }
    }

    public static void startActivitySafely(Context context, Intent intent){com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if (intent == null){return;}context.startActivity(intent);}
}
