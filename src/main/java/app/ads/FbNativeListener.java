/*
 * Handles Audience Network native ad load callbacks for one FacebookAdLoader request, timing the
 * load from construction. On success it logs, records timing, reorders the native list the unit
 * came from and wraps the ad in an AdCacheEntity tagged with the last five characters of the unit
 * ID. The entity goes to the callback if there is one, otherwise into AdManager's native pool.
 * Either way the in-flight flag is cleared and another native preload is started. On failure it
 * clears the flag, rotates the source list and forwards the error code and message.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import timber.log.Timber;

public class FbNativeListener implements NativeAdListener {


    public final FacebookAdLoader owner;
    public final String unitId;
    public final boolean local;
    public final AdLoadListener callback;
    public final NativeAd ad;
    public final Activity activity;
    public final String suffixSource;
    public final boolean isLocal;
    /**
     * This is set when the listener is created, so the listener must be built as the load begins
     * for the timing to hold.
     */
    public final long startTime;

    public FbNativeListener(FacebookAdLoader owner, String unitId, boolean local, AdLoadListener callback, NativeAd ad, Activity activity) {
        this.owner = owner;
        this.unitId = unitId;
        this.local = local;
        this.callback = callback;
        this.ad = ad;
        this.activity = activity;
        this.suffixSource = unitId;
        this.isLocal = local;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        Timber.d("FB--Native ad finished downloading all assets.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        long usedTime = System.currentTimeMillis() - startTime;
        Timber.d("FB--Native ad failed to load: " + adError.getErrorMessage());
        AdManager.postLog("Fb请求原生广告--失败----原生广告id为:" + suffixSource + "--" + (usedTime / 1000f));
        owner.recordLoadTime(usedTime, "Native_advanced", false);
        // The flag is cleared before the callback so a retry from onError is not treated as
        // overlapping this load.
        owner.nativeLoading.set(false);
        if (!isLocal) {
            AdManager.rotateByUnitId(suffixSource, AdManager.serverNative);
        } else {
            AdManager.rotateByUnitId(suffixSource, AdManager.localNative);
        }
        if (callback != null) {
            callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_request_faild");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        long usedTime = System.currentTimeMillis() - startTime;
        Timber.d("FB--Native ad is loaded and ready to be displayed!");
        AdManager.postLog("Fb请求原生广告--成功----原生广告id为:" + suffixSource + "--" + (usedTime / 1000f));
        owner.recordLoadTime(usedTime, "Native_advanced", true);
        if (isLocal) {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_local");
            AdManager.sortPlatforms(AdManager.localNative);
        } else {
            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_request_ok_by_server");
            AdManager.sortPlatforms(AdManager.serverNative);
        }
        final AdCacheEntity<NativeAd> adCacheEntity = new AdCacheEntity<>(this.ad, AdPlatform.FB, System.currentTimeMillis());
        // Keeps at most the last five characters: a 12-character ID keeps characters 8 through 12,
        // and IDs of five or fewer characters stay whole.
        if (suffixSource.length() > 5) {
            adCacheEntity.setUnitIdSuffix(suffixSource.substring(suffixSource.length() - 5));
        } else {
            adCacheEntity.setUnitIdSuffix(suffixSource);
        }

        if (callback != null) {
            callback.onAdLoaded(adCacheEntity);
            // The flag is cleared before preloadNative so the new request starts with no load
            // marked in flight. Unlike the fullscreen listener, this one never also caches the
            // entity when a callback exists.
            owner.nativeLoading.set(false);
            owner.preloadNative(activity);
        } else {
            AdManager.addNativeAd(adCacheEntity);
            owner.nativeLoading.set(false);
            owner.preloadNative(activity);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Timber.d("FB--Native ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Timber.d("FB--Native ad impression logged!");
    }
}
