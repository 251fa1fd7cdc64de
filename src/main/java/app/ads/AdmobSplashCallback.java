/*
 * Handles an Admob interstitial request made for the launch screen. A loaded ad is timed and
 * credited to the server or local interstitial list. It is wrapped in an AdCacheEntity with a
 * five-character unit id suffix and added to the splash cache, after the listener sees it if one
 * is present. A failure rotates the unit id within the same interstitial lists the fullscreen path
 * uses and reports the error code.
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
 * AdmobSplashCallback —— 应用启动页广告加载回调
 *
 * 职责：
 * 1. 处理 Admob 插页广告（Interstitial）的加载成功/失败回调
 * 2. 成功：包装为 AdCacheEntity 并加入启动页广告缓存
 * 3. 失败：轮换广告位并回调 onError
 *
 * 与 AdmobFullscreenCallback 的区别：不预加载下一个，也不重置 interstitialLoading
 */
public class AdmobSplashCallback extends InterstitialAdLoadCallback {

    private final String adUnitId;
    private final boolean localFlag;
    private final AdLoadListener callback;
    private final long startTime;
    private final AdmobLoader manager;

    public AdmobSplashCallback(AdmobLoader manager, String unitId, boolean fromLocal, AdLoadListener callback) {
        this.manager = manager;
        this.adUnitId = unitId;
        this.localFlag = fromLocal;
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        Timber.tag("admob").d("fullscreen-onAdLoaded..." );
        // The success log reads the unit id from the loaded ad, while the failure log uses the id
        // this callback was built with.
        AdManager.postLog("Admob请求启动页广告--成功----启动页广告id为:" + interstitialAd.getAdUnitId() + "--" +  loadDeltaMillis / 1000F);
        // Timing and analytics use the same Interstitial label and event names as fullscreen
        // loads, so splash and fullscreen results are counted together.
        manager.recordLoadTime(loadDeltaMillis, "Interstitial", true);
        if (localFlag) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localInterstitials);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverInterstitials);
        }
        AdCacheEntity cache = new AdCacheEntity<>(interstitialAd, AdPlatform.ADMOB, System.currentTimeMillis());
        if (adUnitId.length() > 5) {
            cache.setUnitIdSuffix(adUnitId.substring(adUnitId.length() - 5));
        } else {
            cache.setUnitIdSuffix(adUnitId);
        }
        if (this.callback != null) {
            this.callback.onAdLoaded(cache);
            // Both branches end with the ad in the splash cache; when a listener is present it is
            // notified first.
            AdManager.addSplashAd(cache);
        } else {
            AdManager.addSplashAd(cache);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        Timber.tag("admob").e("fullscreen-onAdFailedToLoad---domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
        AdManager.postLog("Admob请求启动页广告--失败----启动页广告id为:" + adUnitId + "--" + loadDeltaMillis / 1000F);
        // interstitialLoading is left untouched here and on success, so a splash load neither
        // holds nor releases the fullscreen in-progress flag.
        manager.recordLoadTime(loadDeltaMillis, "Interstitial", false);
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
