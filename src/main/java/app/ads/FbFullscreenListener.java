/*
 * Handles Audience Network interstitial load and display callbacks for one FacebookAdLoader
 * request. Load time is counted from construction, so the listener must be built right as the load
 * starts. On success it logs, reports timing, reorders the unit list the ad came from and wraps
 * the ad in an AdCacheEntity tagged with the last five characters of the unit ID. It then routes
 * that entity to the callback, the spare queue or both. On failure it rotates that list and
 * forwards the error, and both paths clear the owner's interstitialLoading flag.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import timber.log.Timber;

public class FbFullscreenListener extends InterstitialAdListenerBase {

    public final FacebookAdLoader owner;
    public final String unitId;
    public final boolean local;
    public final AdLoadListener callback;
    public final InterstitialAd ad;
    public final boolean fromCache;
    public final Activity activity;
    public final String suffixSource;
    /**
     * isLocal and suffixSource repeat local and unitId; the callbacks read these copies.
     */
    public final boolean isLocal;
    public final long startTime;

    public FbFullscreenListener(FacebookAdLoader owner, String unitId, boolean local, AdLoadListener callback, InterstitialAd ad, boolean fromCache, Activity activity) {
        this.owner = owner;
        this.unitId = unitId;
        this.local = local;
        this.callback = callback;
        this.ad = ad;
        this.fromCache = fromCache;
        this.activity = activity;
        this.suffixSource = unitId;
        this.isLocal = local;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdDismissed(Ad ad) {
        Timber.d("FB--Interstitial ad dismissed.");
    }

    @Override
    public void onAdDisplayed(Ad ad) {
        Timber.d("FB--Interstitial ad displayed.");
        // dismissListener comes from InterstitialAdListenerBase and may be unset. Unit IDs longer
        // than five characters are cut to their last five, so 1234567890 becomes 67890.
        if (dismissListener != null) {
            if (suffixSource.length() > 5) {
                dismissListener.onAdShown(AdPlatform.FB.toString(), suffixSource.substring(suffixSource.length() - 5));
            } else {
                dismissListener.onAdShown(AdPlatform.FB.toString(), suffixSource);
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Timber.d("FB--Interstitial ad clicked!");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        long usedTime = System.currentTimeMillis() - startTime;
        Timber.d("FB--Interstitial ad is loaded and ready to be displayed!");
        AdManager.postLog("Fb请求全屏广告--成功----全屏广告id为:" + suffixSource + "--" + (usedTime / 1000f));
        owner.recordLoadTime(usedTime, "Interstitial", true);
        if (isLocal) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localInterstitials);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverInterstitials);
        }
        final AdCacheEntity<InterstitialAd> adCacheEntity = new AdCacheEntity<>(this.ad, AdPlatform.FB, System.currentTimeMillis());
        if (suffixSource.length() > 5) {
            adCacheEntity.setUnitIdSuffix(suffixSource.substring(suffixSource.length() - 5));
        } else {
            adCacheEntity.setUnitIdSuffix(suffixSource);
        }
        adCacheEntity.setListener(this);

        if (callback != null) {
            callback.onAdLoaded(adCacheEntity);
            // With a callback, fromCache also parks the same entity in the spare queue without
            // preloading; otherwise a fresh interstitial preload starts. Without a callback, the
            // ad goes to spare and a preload follows.
            if (fromCache) {
                AdManager.addFullscreenSpare(adCacheEntity);
                owner.interstitialLoading.set(false);
            } else {
                // The flag is cleared first so the preload that follows does not find a load still
                // marked in flight.
                owner.interstitialLoading.set(false);
                owner.preloadInterstitial(activity);
            }
        } else {
            AdManager.addFullscreenSpare(adCacheEntity);
            owner.interstitialLoading.set(false);
            owner.preloadInterstitial(activity);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        long usedTime = System.currentTimeMillis() - startTime;
        Timber.w("FB--Interstitial ad failed to load: " + adError.getErrorMessage());
        AdManager.postLog("Fb请求全屏广告--失败----全屏广告id为:" + suffixSource + "--" + (usedTime / 1000f));
        owner.recordLoadTime(usedTime, "Interstitial", false);
        // The flag is cleared before the callback so a retry started from onError is not seen as
        // overlapping this failed load.
        owner.interstitialLoading.set(false);
        // isLocal picks which list gets rotated, matching the list the unit ID was taken from.
        if (!isLocal) {
            AdManager.rotateByUnitId(suffixSource, AdManager.serverInterstitials);
        } else {
            AdManager.rotateByUnitId(suffixSource, AdManager.localInterstitials);
        }
        if (callback != null) {
            callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_request_faild");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Timber.d("FB--Interstitial ad impression logged!");
    }
}
