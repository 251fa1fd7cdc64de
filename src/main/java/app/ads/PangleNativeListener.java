/*
 * Handles the result of one Pangle native feed request. The constructor captures the slot's code
 * id, whether the slot came from the local list, and the start time. Success records the load
 * time, brings the -1 entry back to the head of the matching native list, and wraps the first ad
 * in a cache entry that goes to the listener or into the pool. Failure rotates the failed id to
 * the back of its list and notifies the listener. Both paths clear the loader's nativeLoading
 * flag.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import java.util.List;

import analytics.AnalyticsLogger;
import timber.log.Timber;

public class PangleNativeListener implements TTAdNative.FeedAdListener {

    public final PangleAdProvider loader;
    public final AdSlotRequest slotConfig;
    public final AdLoadListener listener;
    public final Activity activity;
    public final String codeId;
    public final boolean fromLocal;
    public final long startTime;

    public PangleNativeListener(PangleAdProvider loader, AdSlotRequest slotConfig, AdLoadListener listener, Activity activity) {
        this.loader = loader;
        this.slotConfig = slotConfig;
        this.listener = listener;
        this.activity = activity;
        this.codeId = slotConfig.getSlot().getCodeId();
        this.fromLocal = slotConfig.isLocal();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int code, String message) {
        // Elapsed time is logged in seconds; for example, 2,350 ms logs as 2.35.
        long costMs = System.currentTimeMillis() - startTime;
        Timber.tag("pangle-banner").e("native-ad error,code=%d, msg=%s", code, message);
        AdManager.postLog("Pangle请求原生广告--失败----原生广告id为:" + codeId + "--" + (costMs / 1000f));
        loader.recordLoadTime(costMs, "Native_advanced", false);
        // fromLocal picks the list to rotate, so the failure moves the slot within the list it was
        // taken from.
        if (!fromLocal) {
            AdManager.rotateByUnitId(codeId, AdManager.serverNative);
        } else {
            AdManager.rotateByUnitId(codeId, AdManager.localNative);
        }
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
        loader.nativeLoading.set(false);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_request_faild");
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        Timber.tag("pangle-banner").d("onFeedAdLoad...nativeAd.size=%s", ads == null ? "null" : ads.size());
        if (ads != null && ads.size() != 0) {
            long costMs = System.currentTimeMillis() - startTime;
            AdManager.postLog("Pangle请求原生广告--成功----原生广告id为:" + codeId + "--" + (costMs / 1000f));
            loader.recordLoadTime(costMs, "Native_advanced", true);
            if (fromLocal) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_local");
                AdManager.sortPlatforms(AdManager.localNative);
            } else {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_server");
                AdManager.sortPlatforms(AdManager.serverNative);
            }
            AdCacheEntity<TTFeedAd> cacheEntity = new AdCacheEntity<>(ads.get(0), AdPlatform.PANGLE, System.currentTimeMillis());
            // Only the last five characters of the code id are kept. A 12-character id keeps its
            // final 5, and an id of five characters or fewer is kept whole.
            if (codeId.length() > 5) {
                cacheEntity.setUnitIdSuffix(codeId.substring(codeId.length() - 5));
            } else {
                cacheEntity.setUnitIdSuffix(codeId);
            }
            // With a listener the ad goes straight to it; without one it is pooled in nativeAds.
            // In both cases nativeLoading is cleared before preloadNative is called again.
            if (this.listener != null) {
                this.listener.onAdLoaded(cacheEntity);
                loader.nativeLoading.set(false);
                loader.preloadNative(activity);
            } else {
                AdManager.addNativeAd(cacheEntity);
                loader.nativeLoading.set(false);
                loader.preloadNative(activity);
            }
        } else {
            // A null or empty list goes through onError with code -1, which also rotates the slot
            // and notifies the listener.
            onError(-1, "native ad list is empty");
        }
    }
}
