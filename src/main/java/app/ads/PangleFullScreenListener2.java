/*
 * Handles the result of a Pangle full-screen video request. The unit id, local/server origin and
 * start time are captured at construction. On error it rotates the unit in the list it came from.
 * On load it sorts that list, wraps the ad in an AdCacheEntity and hands it to the caller, the
 * spare pool or both. Both outcomes record the load duration and clear the loader's
 * interstitialLoading flag so that another request can start.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import timber.log.Timber;

/**
 * 穿山甲 全屏广告请求的回调。
 */
public class PangleFullScreenListener2 implements TTAdNative.FullScreenVideoAdListener {

    public final PangleAdProvider loader;
    public final AdSlotRequest adSlot;
    public final boolean isLocal;

    public final AdLoadListener listener;
    public final boolean fromCache;
    public final Activity activity;

    public final String codeId;
    public final long startTime;

    public PangleFullScreenListener2(PangleAdProvider loader, AdSlotRequest adSlot, AdLoadListener listener, boolean fromCache, Activity activity) {
        this.loader = loader;
        this.adSlot = adSlot;
        this.listener = listener;
        this.fromCache = fromCache;
        this.activity = activity;
        this.codeId = this.adSlot.getSlot().getCodeId();
        this.isLocal = this.adSlot.isLocal();
        // Load durations are measured from construction, so the listener should be created just
        // before the load is issued.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int code, String message) {
        long duration = System.currentTimeMillis() - startTime;
        Timber.tag("pangle").e("onError---code: %d, message: %s", code, message);
        // Dividing by 1000F logs seconds with a fraction, for example 2350 ms becomes 2.35.
        AdManager.postLog("Pangle请求全屏广告--失败----全屏广告id为:" + this.codeId + "--" + duration / 1000F);
        this.loader.recordLoadTime(duration, "Interstitial", false);

        // The failing unit is rotated within the same list it was picked from: server or local,
        // according to isLocal.
        if (!this.isLocal) {
            AdManager.rotateByUnitId(this.codeId, AdManager.serverInterstitials);
        } else {
            AdManager.rotateByUnitId(this.codeId, AdManager.localInterstitials);
        }

        if (this.listener != null) {
            this.listener.onError(code, message);
        }

        // The flag is cleared only after the caller's onError has run.
        this.loader.interstitialLoading.set(false);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_request_faild");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        long duration = System.currentTimeMillis() - startTime;
        Timber.tag("pangle").d("onFullScreenVideoAdLoad...");
        AdManager.postLog("Pangle请求全屏广告--成功----全屏广告id为:" + this.codeId + "--" + duration / 1000F);
        this.loader.recordLoadTime(duration, "Interstitial", true);

        if (this.isLocal) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localInterstitials);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverInterstitials);
        }

        AdCacheEntity entity = new AdCacheEntity<>(ttFullScreenVideoAd, AdPlatform.PANGLE, System.currentTimeMillis());
        // The entity keeps the last five characters of the unit id, for example "123456789" gives
        // "56789". Ids of five characters or fewer are kept whole.
        if (this.codeId.length() > 5) {
            entity.setUnitIdSuffix(this.codeId.substring(this.codeId.length() - 5));
        } else {
            entity.setUnitIdSuffix(this.codeId);
        }
        // With a listener and fromCache, the ad goes to the listener and is also added to the
        // spare pool. With a listener and no fromCache, it goes only to the listener and a refill
        // is started. With no listener, it goes to the pool and a refill is started.
        if (this.listener != null) {
            this.listener.onAdLoaded(entity);

            if (this.fromCache) {
                AdManager.addFullscreenSpare(entity);

                this.loader.interstitialLoading.set(false);
            } else {
                // The flag is cleared before preloadInterstitial so that the follow-up request
                // starts with no request marked in flight.
                this.loader.interstitialLoading.set(false);
                this.loader.preloadInterstitial(this.activity);
            }
        } else {
            AdManager.addFullscreenSpare(entity);

            this.loader.interstitialLoading.set(false);
            this.loader.preloadInterstitial(this.activity);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Only logged; video caching has no effect on the entity or the flags.
        Timber.tag("pangle").d("onFullScreenVideoCached...");
    }
}
