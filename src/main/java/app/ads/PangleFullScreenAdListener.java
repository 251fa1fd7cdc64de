/*
 * Receives the outcome of one Pangle full-screen video request. The constructor records the slot's
 * code id, whether it is a local slot, and the start time. Both callbacks time the request, log it
 * and report it to the provider. A failure rotates that unit within the matching interstitial list
 * and forwards the error. A success re-sorts that list, wraps the ad in a cache entry and adds it
 * to AdManager's full-screen cache.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import timber.log.Timber;

import analytics.AnalyticsLogger;

/**
 * Pangle 全屏广告监听器
 */
public class PangleFullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {

    public final PangleAdProvider statsReporter;
    public final AdSlotRequest adSlot;
    public final AdLoadListener loadCallback;
    public final String codeId;
    public final boolean isLocalRequest;
    public final long requestStartTime;

    public PangleFullScreenAdListener(PangleAdProvider statsReporter,
                                      AdSlotRequest adSlot,
                                      AdLoadListener loadCallback) {
        this.statsReporter = statsReporter;
        this.adSlot = adSlot;
        this.loadCallback = loadCallback;
        this.codeId = adSlot.getSlot().getCodeId();
        this.isLocalRequest = adSlot.isLocal();
        // The start time is taken at construction, so costTime in the callbacks covers everything
        // from building this listener to the SDK's callback.
        this.requestStartTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int code, String message) {
        long costTime = System.currentTimeMillis() - requestStartTime;
        Timber.tag("pangle").e("onError---code: %d, message: %s",code, message);
        // Cost is logged in seconds, e.g. 2350 ms becomes 2.35.
        AdManager.postLog("Pangle"+"请求启动页广告--失败----启动页广告id为:"+codeId+"--"+ costTime / 1000f);
        statsReporter.recordLoadTime(costTime, "Interstitial", false);

        // The failed unit is rotated in the same list, server or local, that the slot came from.
        if(!isLocalRequest)AdManager.rotateByUnitId(codeId, AdManager.serverInterstitials);
        else AdManager.rotateByUnitId(codeId, AdManager.localInterstitials);

        if(loadCallback != null)loadCallback.onError(code, message);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_request_faild");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        long costTime = System.currentTimeMillis() - requestStartTime;
        Timber.tag("pangle").d("onFullScreenVideoAdLoad...");
        AdManager.postLog("Pangle"+"请求启动页广告--成功----启动页广告id为:"+codeId+"--"+ costTime / 1000f);
        statsReporter.recordLoadTime(costTime, "Interstitial", true);
        if(isLocalRequest) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localInterstitials);
        }else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverInterstitials);
        }

        AdCacheEntity cacheEntity = new AdCacheEntity<>(ad, AdPlatform.PANGLE,
                System.currentTimeMillis());
        // Keeps the last five characters as the suffix, e.g. an id of length 9 keeps characters 4
        // through 8; ids of five characters or fewer are used whole.
        if (codeId.length() > 5) {
            cacheEntity.setUnitIdSuffix(codeId.substring(codeId.length() - 5));
        } else {
            cacheEntity.setUnitIdSuffix(codeId);
        }

        // The ad is cached in AdManager whether or not a listener was given; when there is one, it
        // is told first.
        if(loadCallback != null) {
            loadCallback.onAdLoaded(cacheEntity);
            AdManager.addFullscreenAd(cacheEntity);
        }else {
            AdManager.addFullscreenAd(cacheEntity);
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Timber.tag("pangle").d("onFullScreenVideoCached...");
    }
}
