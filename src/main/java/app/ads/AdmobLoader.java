/*
 * Admob-backed singleton loader for interstitial, native and app-open ads, built on BaseAdLoader's
 * shared flags and helpers. Each request method checks network, SDK readiness, an in-flight flag
 * and the user's VIP status, in that order, and returns early with a log if any check fails.
 * Otherwise it marks the request as in flight and, on the main thread, picks a unit id and starts
 * the Admob load with a callback object that receives this loader. The preload methods request
 * only when the matching AdManager pool is empty, under BaseAdLoader's shared lock. showAd and
 * destroyAd act on ads already held in AdCacheEntity objects.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;

import analytics.AnalyticsLogger;
import app.util.ThreadUtils;

public class AdmobLoader extends BaseAdLoader {


    // Lazily initialized singleton holder
    private static class AdManagerHolder {

        private static final AdmobLoader instance = new AdmobLoader();

    }


    public static AdmobLoader getInstance() {
        return AdManagerHolder.instance;
    }

    private AdmobLoader() {

    }

    @Override
    public void preloadInterstitial(Activity sourceActivity) {
        // The size check and the call run under the static lock shared by all loaders. The
        // in-flight flag is set inside that call, so while the first request is pending, a second
        // preload waiting on the lock is turned away by the flag.
        synchronized (lock) {
            AdManager.postLog("Admob准备请求全屏广告----全屏广告缓存池为" + AdManager.fullscreenSpare.size());
            if (AdManager.fullscreenSpare.size() < 1) {
                // No activity or listener is passed, since a preload has no caller waiting for the
                // result.
                requestInterstitial(null, null, false);
            }
        }
    }

    @Override
    public void preloadNative(Activity sourceActivity) {
        synchronized (lock) {
            AdManager.postLog("Admob准备请求原生广告----原生广告缓存池为" + AdManager.nativeAds.size());
            if (AdManager.nativeAds.size() < 1) {
                requestNative(null, null);
            }
        }

    }

    /**
     * Does nothing once sdkInitialized is true. The flag is not set here, and initialization
     * errors are printed rather than thrown.
     */
    public void init(Context context) {

        if (sdkInitialized.get()) {
            return;
        }
        try {
            MobileAds.initialize(context, new AdmobInitListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void requestInterstitial(final Activity sourceActivity, final AdLoadListener listener, final boolean preloadOnly) {
        if (!checkNetwork(listener, "Interstitial")) {
            AdManager.postLog("Admob准备请求全屏广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("Admob准备请求全屏广告--取消----尚未完成初始化");
            return;
        }

        if (interstitialLoading.get()) {
            AdManager.postLog("Admob请求全屏广告--取消----有一个请求正在进行");
            return;
        }

        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Admob请求全屏广告--取消----我是vip！");
            return;
        }

        // The counter is bumped and the flag set on the calling thread before the main-thread task
        // runs, so a second call arriving in between is rejected by the interstitialLoading check.
        interstitialRequestCount.incrementAndGet();
        interstitialLoading.set(true);
        ThreadUtils.runOnMainThread(() -> {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                boolean fromLocal = false;
                // The unit id falls back in three steps. Example: if the server list has no ADMOB
                // entry, findUnitId returns an empty string, the local list is tried and fromLocal
                // becomes true. If that is also empty, the string resource is used and fromLocal
                // stays true.
                String unitId = findUnitId(AdPlatform.ADMOB, AdManager.serverInterstitials);
                if (TextUtils.isEmpty(unitId)) {
                    unitId = findUnitId(AdPlatform.ADMOB, AdManager.localInterstitials);
                    fromLocal = true;
                }
                if (TextUtils.isEmpty(unitId)) {
                    unitId = MyApplication.getApplicationInstance().getString(R.string.ad_interstitial_admob_id);
                }
                AdManager.postLog("Admob请求全屏广告----全屏广告id为" + unitId);

                AdManager.postRequestTimeout(interstitialRequestCount.get(), this, "Interstitial");
                InterstitialAd.load(MyApplication.getApplicationInstance(), unitId, adRequest, new AdmobFullscreenCallback(this, unitId, fromLocal, listener, preloadOnly));
                recordRequest(0);
            } catch (Exception e) {
                // If building or starting the load throws, the flag is cleared so later requests
                // are not refused. On the normal path this method leaves it set.
                interstitialLoading.set(false);
            }
        });

    }

    /**
     * Follows the same gate sequence as requestInterstitial, but keyed on nativeLoading and the
     * native counter. checkNetwork clears nativeLoading when offline.
     */
    @Override
    public void requestNative(final Activity sourceActivity, final AdLoadListener listener) {
        if (!checkNetwork(listener, "Native_advanced")) {
            AdManager.postLog("Admob准备请求原生广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("Admob准备请求原生广告--取消----尚未完成初始化");
            return;
        }

        if (nativeLoading.get()) {
            AdManager.postLog("Admob请求原生广告--取消----有一个请求正在进行");
            return;
        }

        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Admob请求原生广告--取消----我是vip！");
            return;
        }

        nativeRequestCount.incrementAndGet();
        nativeLoading.set(true);
        ThreadUtils.runOnMainThread(() -> {
                    try {
                        boolean fromLocal = false;
                        // Uses the same server, local, then resource fallback as for
                        // interstitials, with the native lists and the native resource id.
                        String unitId = findUnitId(AdPlatform.ADMOB, AdManager.serverNative);
                        if (TextUtils.isEmpty(unitId)) {
                            unitId = findUnitId(AdPlatform.ADMOB, AdManager.localNative);
                            fromLocal = true;
                        }
                        if (TextUtils.isEmpty(unitId)) {
                            unitId = MyApplication.getApplicationInstance().getString(R.string.ad_native_admob_id);
                        }
                        AdManager.postLog("Admob请求原生广告----原生广告id为" + unitId);


                        // Two callbacks are attached, and each is given this loader, the unit id,
                        // fromLocal and the listener. The builder uses the database context rather
                        // than the application instance used for interstitials.
                        AdLoader adLoader = new AdLoader.Builder(MyApplication.getDatabaseContext(), unitId).forNativeAd(new AdmobNativeLoadCallback(this, unitId, fromLocal, listener)).withAdListener(
                                new AdmobNativeListener(this, unitId, fromLocal, listener)).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                        // Unlike the interstitial path, the timeout is posted after loadAd is
                        // called.
                        AdManager.postRequestTimeout(nativeRequestCount.get(), this, "Native_advanced");
                        recordRequest(1);
                    } catch (Exception e) {
                        nativeLoading.set(false);
                    }
                }
        );


    }


    /**
     * App-open requests use checkNetworkStrict with isAppOpen true, so being offline reports -505
     * to the listener without touching either in-flight flag. There is no in-flight check, counter
     * or timeout here, so overlapping app-open requests each start a load.
     */
    @Override
    public void requestAppOpen(final Activity sourceActivity, @NonNull AdLoadListener listener) {
        if (!checkNetworkStrict(listener, "Interstitial", true)) {
            AdManager.postLog("Admob准备请求启动页广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("Admob准备请求启动页广告--取消----尚未完成初始化");
            return;
        }

        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Admob请求启动页广告--取消----我是vip！");
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The unit id comes from the interstitial lists. AdmobSplashCallback's third
                // argument is always true here, whichever source supplied the id.
                String unitId = findUnitId(AdPlatform.ADMOB, AdManager.serverInterstitials);
                if (TextUtils.isEmpty(unitId)) {
                    unitId = findUnitId(AdPlatform.ADMOB, AdManager.localInterstitials);
                }
                if (TextUtils.isEmpty(unitId)) {
                    unitId = MyApplication.getApplicationInstance().getString(R.string.ad_interstitial_admob_id);
                }
                AdManager.postLog("Admob请求启动页广告----启动页广告id为" + unitId);
                InterstitialAd.load(MyApplication.getApplicationInstance(), unitId, adRequest, new AdmobSplashCallback(this, unitId, true, listener));
                recordRequest(0);
            } catch (Exception e) {
                // A failure here is printed only and is not passed to the listener.
                e.printStackTrace();
            }
        });

    }


    /**
     * data.getAd() must hold an InterstitialAd. A cast or show failure is caught, logged and
     * dismissed, not rethrown. isSync only chooses which analytics event is logged.
     */
    @Override
    public void showAd(Activity sourceActivity, AdCacheEntity data, @Nullable AdDisplay adDisplay, boolean isSync) {

        try {
            InterstitialAd interstitialAd = (InterstitialAd) data.getAd();
            // The callback is attached before show so that it is in place for every full-screen
            // event of this display.
            interstitialAd.setFullScreenContentCallback(new AdmobFullScreenCallback(this, adDisplay, data));

            interstitialAd.show(sourceActivity);
            if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_from_cache_show");
            } else {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_from_sync_show");
            }
        } catch (Exception exception) {
            timber.log.Timber.tag("admob").e(exception);
            if (adDisplay != null) {
                adDisplay.dismiss();
            }
        }
    }


    /**
     * Only NativeAd instances are destroyed; a null ad or any other type, such as an
     * InterstitialAd, is left as is.
     */
    @Override
    public void destroyAd(AdCacheEntity data) {
        Object nativeObject = data.getAd();
        if (nativeObject == null)
            return;
        if (nativeObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) nativeObject;
            nativeAd.destroy();
        }
    }
}
