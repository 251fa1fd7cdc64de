/*
 * Receives AppLovin MAX events for one interstitial request and feeds them back to the owning
 * AppLovinAdProvider. A successful load clears the provider's interstitialLoading flag and shows
 * the ad at once. A failed load records timing, clears the flag, rotates the failed unit in the
 * list it came from and passes the error on. Display events log analytics and, for MainActivity,
 * store the last-show time.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.elrerix.cleaner.mvp.main.MainActivity;

import analytics.AnalyticsLogger;
import app.util.PrefsHelper;

public class AppLovinInterstitialListener implements MaxAdListener {
    /**
     * Request start in epoch milliseconds, supplied by the creator; the durations below subtract
     * it from the current time.
     */
    public final long startTime;
    public final String unitId;
    public final boolean fromLocal;
    public final AdLoadListener listener;
    public final AppLovinAdProvider loader;
    public final MaxInterstitialAd ad;
    public final Activity activity;

    public AppLovinInterstitialListener(AppLovinAdProvider loader, final long startTime, String unitId, MaxInterstitialAd ad, Activity activity, final boolean fromLocal, final AdLoadListener listener) {
        this.loader = loader;
        this.startTime = startTime;
        this.unitId = unitId;
        this.ad = ad;
        this.activity = activity;
        this.fromLocal = fromLocal;
        this.listener = listener;
    }



    @Override
    public void onAdLoaded( MaxAd ad) {

        String debugMessage = "onAdLoaded: " + ad;

        // Elapsed milliseconds, logged in seconds; for example, 2500 becomes 2.5.
        long requestTime = System.currentTimeMillis() - startTime;
        AdManager.postLog("APPLOVIN请求全屏广告--成功----全屏广告id为:" + unitId + "--" + requestTime / 1000f);


        // The flag is cleared before showing, and the listener is not called on success.
        loader.interstitialLoading.set(false);

            // Show the interstitial as soon as it has loaded
            if (this.ad.isReady()) {
                this.ad.showAd();
            }

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        String debugMessage = "onAdLoadFailed, s: " + s + ", maxError: " + maxError;
        long requestTime = System.currentTimeMillis() - startTime;
        timber.log.Timber.w("APPLOVIN--Interstitial ad failed to load: " + maxError.getMessage());
        AdManager.postLog("APPLOVIN请求全屏广告--失败----全屏广告id为:" + unitId + "--" + requestTime / 1000f);
        // Only the failure path records a load-time bucket in this class.
        loader.recordLoadTime(requestTime, "Interstitial", false);
        loader.interstitialLoading.set(false);

        // fromLocal picks which list, server or local, the failed unit is rotated in.
        if (!fromLocal) {
            AdManager.rotateByUnitId(unitId, AdManager.serverInterstitials);
        } else {
            AdManager.rotateByUnitId(unitId, AdManager.localInterstitials);
        }
        if (listener != null) {
            listener.onError(maxError.getCode(), maxError.getMessage());
        }

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_request_faild");

    }

    @Override
    public void onAdDisplayFailed( MaxAd maxAd,  MaxError maxError) {
        String debugMessage = "onAdDisplayFailed, maxAd: " + maxAd + ", maxError: " + maxError;
        timber.log.Timber.w("APPLOVIN--Interstitial ad failed to display: " + maxError.getMessage());
        if (listener != null) {
            listener.onError(maxError.getCode(), maxError.getMessage());
        }
    }

    @Override
    public void onAdDisplayed( MaxAd maxAd) {
        // Only shows from MainActivity store the time, written asynchronously under
        // main_ad_show_time.
        if (activity instanceof MainActivity) {
            PrefsHelper.putLongAsync("main_ad_show_time", System.currentTimeMillis());
        }
        Bundle params = new Bundle();
        params.putString("item_id", unitId);
        params.putString("item_name", AdPlatform.APPLOVIN.toString());

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_show");

    }

    @Override
    public void onAdHidden( MaxAd maxAd) {
    }


    @Override
    public void onAdClicked( MaxAd maxAd) {
    }
}
