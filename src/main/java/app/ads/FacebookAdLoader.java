/*
 * A singleton BaseAdLoader for Facebook Audience Network. Every request returns early until
 * sdkInitialized is true, and initSdk starts the SDK with FbInitListener. Each interstitial or
 * native request checks network, init state, the in-flight flag and VIP status. It then bumps the
 * request counter and, on a background thread, picks a unit id, loads the ad with a listener and
 * schedules an AdTimeoutMonitor. Load results go to the listeners. showAd and destroyAd work on
 * AdCacheEntity items held in AdManager's pools.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import app.util.ThreadUtils;

public class FacebookAdLoader extends BaseAdLoader {

    private FacebookAdLoader() { }

    /**
     * The holder idiom defers creating the instance until getInstance first runs, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    private static class AdsHolder {
        private static final FacebookAdLoader INSTANCE = new FacebookAdLoader();
    }

    public static FacebookAdLoader getInstance() {
        return AdsHolder.INSTANCE;
    }

    @Override
    public void preloadInterstitial(Activity activity) {
        // The pool-size check runs under the shared lock. A request is started only when the
        // interstitial pool is empty, and it passes no listener.
        synchronized (lock) {
            AdManager.postLog("Fb准备请求全屏广告----全屏广告缓存池为" + AdManager.fullscreenSpare.size());
            if (AdManager.fullscreenSpare.size() < 1) {
                this.loadInterstitialAd(activity, null);
            }
        }
    }

    @Override
    public void preloadNative(Activity activity) {
        synchronized (lock) {
            AdManager.postLog("Fb准备请求原生广告----原生广告缓存池为" + AdManager.nativeAds.size());
            if (AdManager.nativeAds.size() < 1) {
                this.requestNative(activity, null);
            }
        }
    }

    @Override
    public void requestInterstitial(final Activity activity, final AdLoadListener listener, final boolean fromCache) {
        if (!this.checkNetwork(listener, "Interstitial")) {
            AdManager.postLog("Fb准备请求全屏广告--取消----无网路");
            return;
        }
        if (!this.sdkInitialized.get()) {
            AdManager.postLog("Fb准备请求全屏广告--取消----尚未完成初始化");
            return;
        }

        // Only one interstitial load may be in flight. The flag is cleared by the result listener,
        // by the catch block below, or by AdTimeoutMonitor.
        if (this.interstitialLoading.get()) {
            AdManager.postLog("Fb请求全屏广告--取消----有一个请求正在进行");
            return;
        }

        //VIP-Customer
        if(MyApplication.getUserInfo().isVip()) {
            AdManager.postLog("Fb请求全屏广告--取消----我是vip！");
            return;
        }

        // The counter is raised before the flag is set and before the background task runs. The
        // timeout posted later carries this count, so its monitor can ignore stale requests.
        this.interstitialRequestCount.incrementAndGet();
        this.interstitialLoading.set(true);
        ThreadUtils.execute(() -> {
            try {
                String adUnitId;
                boolean local;
                // The unit id is chosen in order: the server list first (local = false), then the
                // local list (local = true), then the string resource. If the resource is used,
                // local stays true.
                adUnitId = findUnitId(AdPlatform.FB, AdManager.serverInterstitials);
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = findUnitId(AdPlatform.FB, AdManager.localInterstitials);
                    local = true;
                } else {
                    local = false;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = MyApplication.getApplicationInstance().getString(R.string.ad_unit_id_fs);
                }
                AdManager.postLog("Fb请求全屏广告----全屏广告id为" + adUnitId);

                InterstitialAd interstitialAd = new InterstitialAd(activity, adUnitId);
                FbFullscreenListener adListener = new FbFullscreenListener(this, adUnitId, local, listener, interstitialAd, fromCache, activity);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

                // The timeout is scheduled only after loadAd has been called. It tags the monitor
                // with the current counter so that only this request's flag can be released.
                AdManager.postRequestTimeout(this.interstitialRequestCount.get(), this, "Interstitial");

                this.recordRequest(0);

            } catch (Exception e) {
                this.interstitialLoading.set(false);
            }
        });
    }

    @Override
    public void requestNative(final Activity activity, final AdLoadListener listener) {

        if (!this.checkNetwork(listener, "Native_advanced")) {
            AdManager.postLog("Fb准备请求原生广告--取消----无网路");
            return;
        }
        if (!this.sdkInitialized.get()) {
            AdManager.postLog("Fb准备请求原生广告--取消----尚未完成初始化");
            return;
        }

        if (this.nativeLoading.get()) {
            AdManager.postLog("Fb请求原生广告--取消----有一个请求正在进行");
            return;
        }

        //VIP-Customer
        if(MyApplication.getUserInfo().isVip()) {
            AdManager.postLog("Fb请求原生广告--取消----我是vip！");
            return;
        }

        // The native path mirrors the interstitial one, using nativeRequestCount, nativeLoading,
        // the native unit lists and its own resource fallback.
        this.nativeRequestCount.incrementAndGet();
        this.nativeLoading.set(true);
        ThreadUtils.execute(() -> {
            try {
                String adUnitId;
                boolean local;
                adUnitId = findUnitId(AdPlatform.FB, AdManager.serverNative);
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = findUnitId(AdPlatform.FB, AdManager.localNative);
                    local = true;
                } else {
                    local = false;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = MyApplication.getApplicationInstance().getString(R.string.ad_unit_id_native_fs);
                }
                AdManager.postLog("Fb请求原生广告----原生广告id为" + adUnitId);

                NativeAd nativeAd = new NativeAd(activity, adUnitId);
                FbNativeListener adListener = new FbNativeListener(this, adUnitId, local, listener, nativeAd, activity);
                // MediaCacheFlag.ALL asks the SDK to cache all media of the native ad during the
                // load.
                nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());

                AdManager.postRequestTimeout(this.nativeRequestCount.get(), this, "Native_advanced");

                // recordRequest is passed 0 on the interstitial paths and 1 on this native path.
                this.recordRequest(1);

            } catch (Exception e) {
                this.nativeLoading.set(false);
            }
        });
    }

    @Override
    public void requestAppOpen(Activity activity, @NonNull final AdLoadListener listener) {
        // App-open requests use the strict network check. They neither read nor set
        // interstitialLoading, raise no counter and post no timeout, so they run independently of
        // interstitial loads.
        if (!this.checkNetworkStrict(listener, "Interstitial", true)) {
            AdManager.postLog("Fb准备请求启动页广告--取消----无网路");
            return;
        }

        if (!this.sdkInitialized.get()) {
            AdManager.postLog("Fb准备请求启动页广告--取消----尚未完成初始化");
            return;
        }

        //VIP-Customer
        if(MyApplication.getUserInfo().isVip()) {
            AdManager.postLog("Fb请求启动页广告--取消----我是vip！");
            return;
        }

        ThreadUtils.execute(() -> {
            try {
                String adUnitId;
                boolean local;
                adUnitId = findUnitId(AdPlatform.FB, AdManager.serverInterstitials);
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = findUnitId(AdPlatform.FB, AdManager.localInterstitials);
                    local = true;
                } else {
                    local = false;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = MyApplication.getApplicationInstance().getString(R.string.ad_unit_id_fs);
                }
                AdManager.postLog("Fb请求启动页广告----启动页广告id为" + adUnitId);

                InterstitialAd interstitialAd = new InterstitialAd(activity, adUnitId);
                // Uses FbSplashListener rather than FbFullscreenListener, and fromCache and
                // activity are not passed to it.
                FbSplashListener adListener = new FbSplashListener(this, adUnitId, local, listener, interstitialAd);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());

                this.recordRequest(0);
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void destroyAd(AdCacheEntity entity) {
        // A null ad is skipped. Only InterstitialAd and NativeAd are destroyed, and any other type
        // is left as is.
        Object ad = entity.getAd();
        if (ad == null) return;
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).destroy();
        } else if (ad instanceof NativeAd) {
            ((NativeAd) ad).destroy();
        }
    }

    /**
     * The entity must hold an InterstitialAd and an InterstitialAdListenerBase. Other types throw
     * ClassCastException, which is caught, logged and dismissed, and nothing is shown.
     * isSync only selects the analytics event.
     */
    @Override
    public void showAd(Activity activity, AdCacheEntity entity, @Nullable AdDisplay listener, boolean isSync) {
        try {
            InterstitialAd interstitialAd = (InterstitialAd) entity.getAd();
            InterstitialAdListenerBase adListener = (InterstitialAdListenerBase) entity.getListener();
            // The dismiss listener is attached before show() so that the dismissal callback from
            // InterstitialAdListenerBase reaches the caller.
            adListener.setDismissListener(listener);
            interstitialAd.show();
            if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_from_cache_show");
            } else {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_from_sync_show");
            }
        } catch (Exception e) {
            timber.log.Timber.tag("FB--").e(e);
            // On failure the caller is still dismissed, so its flow continues even though no ad
            // appeared.
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    public void initSdk(Context context) {
        // Only a completed init short-circuits. A second call made while init is still pending
        // starts initialisation again.
        if (this.sdkInitialized.get()) {
            return;
        }
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(new FbInitListener(this))
                .initialize();

        // Integration errors are reported through the SDK's callback mode instead of being raised
        // in the app.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
    }

    /**
     * A plain load that is not marked as a cache fill; fromCache is false.
     */
    public void loadInterstitialAd(Activity activity, AdLoadListener listener) {
        this.requestInterstitial(activity, listener, false);
    }
}
