/*
 * Handles the result of one Admob interstitial request made through an AdmobLoader. On success it
 * times the load and reorders the server or local interstitial list, chosen by where the unit id
 * came from. It then wraps the ad in an AdCacheEntity tagged with a unit id suffix and hands it to
 * the listener, the shared fullscreen pool, or both. On failure it rotates the failing unit id
 * within the same list and reports the error code. Both paths clear the loader's
 * interstitialLoading flag.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import timber.log.Timber;

/**
 * AdmobFullscreenCallback —— 全屏广告加载回调（插页广告）
 *
 * 职责：
 * 1. 处理 Admob 插页广告（Interstitial）的加载成功/失败回调
 * 2. 成功：缓存到全屏广告池，重置 interstitialLoading，并预加载下一个
 * 3. 失败：轮换广告位并回调 onError
 */
public class AdmobFullscreenCallback extends InterstitialAdLoadCallback {

    private final String adUnitId;
    private final boolean localFlag;
    private final AdLoadListener callback;
    private final boolean showOnLoad;
    /**
     * Captured when the callback is built, so a reported load time runs from construction to the
     * SDK answer; 1500 ms is logged as 1.5 seconds.
     */
    private final long startTime;
    private final AdmobLoader manager;

    public AdmobFullscreenCallback(AdmobLoader manager, String unitId, boolean fromLocal,
                                    AdLoadListener callback, boolean showOnLoad) {
        this.manager = manager;
        this.adUnitId = unitId;
        this.localFlag = fromLocal;
        this.callback = callback;
        this.showOnLoad = showOnLoad;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        Timber.tag("admob").d("fullscreen-onAdLoaded..." );
        AdManager.postLog("Admob请求全屏广告--成功----全屏广告id为:" + interstitialAd.getAdUnitId() + "--" +  loadDeltaMillis / 1000F);
        manager.recordLoadTime(loadDeltaMillis, "Interstitial", true);
        if (localFlag) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localInterstitials);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverInterstitials);
        }
        AdCacheEntity cache = new AdCacheEntity<>(interstitialAd, AdPlatform.ADMOB, System.currentTimeMillis());
        // Keeps only the last five characters of the unit id, so a 12-character id keeps
        // characters 7 to 11. Ids of five or fewer characters are stored whole. adUnitId must not
        // be null here.
        if (adUnitId.length() > 5) {
            cache.setUnitIdSuffix(adUnitId.substring(adUnitId.length() - 5));
        } else {
            cache.setUnitIdSuffix(adUnitId);
        }
        if (this.callback != null) {
            this.callback.onAdLoaded(cache);
            // With showOnLoad the ad goes both to the listener and into the fullscreen pool, and
            // no follow-up preload runs. Without it only the listener receives the ad, and a
            // replacement is preloaded.
            if (showOnLoad) {
                AdManager.addFullscreenAd(cache);
                manager.interstitialLoading.set(false);
            } else {
                // The flag is cleared before preloadInterstitial so the new request does not find
                // it still set.
                manager.interstitialLoading.set(false);
                manager.preloadInterstitial(null);
            }
        } else {
            AdManager.addFullscreenAd(cache);
            manager.interstitialLoading.set(false);
            manager.preloadInterstitial(null);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        Timber.tag("admob").e("fullscreen-onAdFailedToLoad---domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
        AdManager.postLog("Admob请求全屏广告--失败----全屏广告id为:" + adUnitId + "--" + loadDeltaMillis / 1000F);
        manager.recordLoadTime(loadDeltaMillis, "Interstitial", false);
        // Cleared before rotation and notification, so the flag is already false when onError
        // runs.
        manager.interstitialLoading.set(false);

        if (!localFlag) {
            AdManager.rotateByUnitId(adUnitId, AdManager.serverInterstitials);
        } else {
            AdManager.rotateByUnitId(adUnitId, AdManager.localInterstitials);
        }
        if (this.callback != null) {
            this.callback.onError(loadAdError.getCode(), loadAdError.getMessage());
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_request_faild");
    }
}
