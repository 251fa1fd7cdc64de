/*
 * Receives a loaded Admob native ad, records its load time and wraps it in an AdCacheEntity. The
 * entity's suffix is the unit id's last five characters, or the whole id if it is shorter. The
 * server or local native list is reordered according to where the unit id came from. The ad then
 * goes to the listener, or into the native cache when there is no listener.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import timber.log.Timber;

public class AdmobNativeLoadCallback implements NativeAd.OnNativeAdLoadedListener {

    private final String adUnitId;
    private final boolean localFlag;
    private final AdLoadListener callback;
    private final long startTime;
    private final AdmobLoader manager;

    public AdmobNativeLoadCallback(AdmobLoader manager, String unitId, boolean fromLocal, AdLoadListener callback) {
        this.manager = manager;
        this.adUnitId = unitId;
        this.localFlag = fromLocal;
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        Timber.tag("admob").d("onNativeAdLoaded...");
        AdManager.postLog("Admob请求原生广告--成功----原生广告id为:" + adUnitId + "--" +  loadDeltaMillis / 1000F);
        manager.recordLoadTime(loadDeltaMillis, "Native_advanced", true);
        AdCacheEntity cache = new AdCacheEntity<>(unifiedNativeAd, AdPlatform.ADMOB, System.currentTimeMillis());
        if (adUnitId.length() > 5) {
            cache.setUnitIdSuffix(adUnitId.substring(adUnitId.length() - 5));
        } else {
            cache.setUnitIdSuffix(adUnitId);
        }
        if (localFlag) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localNative);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverNative);
        }
        // Both branches clear nativeLoading before calling preloadNative, so a replacement is
        // requested even when the listener took this ad. Unlike the fullscreen callback, an ad
        // given to a listener is never also cached.
        if (this.callback != null) {
            this.callback.onAdLoaded(cache);
            manager.nativeLoading.set(false);
            manager.preloadNative(null);
        } else {
            // 添加进缓存
            AdManager.addNativeAd(cache);
            manager.nativeLoading.set(false);
            manager.preloadNative(null);
        }
    }
}
