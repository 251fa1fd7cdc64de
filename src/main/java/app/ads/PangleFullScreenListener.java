/*
 * Forwards Pangle fullscreen video events for one cached ad to an AdDisplay listener. A show
 * reports the Pangle platform with the unit id suffix, and a close calls dismiss. Clicks,
 * completion and skips are only logged. The listener is called without a null check, so it must be
 * non-null.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import timber.log.Timber;

public class PangleFullScreenListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final AdDisplay listener;
    public final AdCacheEntity entity;

    public PangleFullScreenListener(PangleAdProvider loader, AdDisplay listener, AdCacheEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void onAdShow() {
        Timber.tag("pangle").d("onAdShow...");
        this.listener.onAdShown(AdPlatform.PANGLE.toString(), this.entity.getUnitIdSuffix());
    }

    @Override
    public void onAdVideoBarClick() {
        Timber.tag("pangle").d("onAdVideoBarClick...");
    }

    @Override
    public void onAdClose() {
        Timber.tag("pangle").d("onAdClose...");
        this.listener.dismiss();
    }

    @Override
    public void onVideoComplete() {
        Timber.tag("pangle").d("onVideoComplete...");
    }

    @Override
    public void onSkippedVideo() {
        Timber.tag("pangle").d("onSkippedVideo...");
    }
}
