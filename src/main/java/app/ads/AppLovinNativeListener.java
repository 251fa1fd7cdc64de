/*
 * Handles AppLovin MAX native-ad results for one request made by AppLovinAdProvider. A loaded ad
 * view is wrapped in an AdCacheEntity, and the list it came from is re-sorted. The entity then
 * goes to the caller's listener or, with no listener, into AdManager's native pool; either way
 * nativeLoading is cleared and another preload is requested. A failure clears the flag, rotates
 * the unit and reports the error.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;

public class AppLovinNativeListener extends MaxNativeAdListener {
    public final String unitId;
    public final boolean localFlag;
    final AdLoadListener listener;
    public final long startTime;
    final AppLovinAdProvider loader;

    public AppLovinNativeListener(AppLovinAdProvider loader, final String unitId, final boolean fromLocal, final AdLoadListener listener) {
        this.loader = loader;
        this.unitId = unitId;
        this.localFlag = fromLocal;
        this.listener = listener;
        // Load times count from the construction of this listener.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
    }


    @Override
    public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd ad) {
        long requestTime = System.currentTimeMillis() - startTime;

        AdManager.postLog("applovin_ads请求原生广告--成功----原生广告id为:" + unitId + "--" + requestTime / 1000f);

        loader.recordLoadTime(requestTime, "Native_advanced", true);
        AdCacheEntity data = new AdCacheEntity(maxNativeAdView, AdPlatform.APPLOVIN, System.currentTimeMillis());
        // Keep only the last five characters of the unit id
        if (unitId.length() > 5) {
            // Example: "abcdefgh" gives "defgh", while a three-character id such as "abc" is kept
            // whole by the else branch.
            data.setUnitIdSuffix(unitId.substring(unitId.length() - 5));
        } else {
            data.setUnitIdSuffix(unitId);
        }

        if (localFlag) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localNative);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverNative);
        }

        if (listener != null) {
            listener.onAdLoaded(data);
            // nativeLoading is cleared before preloadNative, so a request made from it can pass an
            // in-flight check such as the one in AdmobLoader.requestNative.
            loader.nativeLoading.set(false);
            loader.preloadNative(null);
        } else {
            AdManager.addNativeAd(data);
            loader.nativeLoading.set(false);
            loader.preloadNative(null);
        }


    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        long requestTime = System.currentTimeMillis() - startTime;
        timber.log.Timber.tag("applovin_ads")
                .e("native-onAdFailedToLoad---msg: %s, code: %d, message: %s", adUnitId, error.getCode(), error.getMessage());
        AdManager.postLog("applovin_ads请求原生广告--失败----原生广告id为:" + unitId + "--" + requestTime / 1000f);
        loader.recordLoadTime(requestTime, "Native_advanced", false);
        loader.nativeLoading.set(false);


        // localFlag picks whether the failed unit is rotated in the server or the local native
        // list.
        if (!localFlag) {
            AdManager.rotateByUnitId(unitId, AdManager.serverNative);
        } else {
            AdManager.rotateByUnitId(unitId, AdManager.localNative);
        }
        if (listener != null)
            listener.onError(error.getCode(), error.getMessage());

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_request_faild");

    }
}
