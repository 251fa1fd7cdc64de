/*
 * Common base for per-network ad loaders. It holds the state each request path shares: an
 * SDK-ready flag, in-flight flags for interstitial and native loads, request counters, and a
 * static lock shared by every loader. Helpers log request and load-time analytics, gate requests
 * on connectivity while notifying the listener, and pick a unit id for a platform from a rotating
 * queue. Subclasses implement preload, request, show and destroy for their network.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.AdPlatformEntity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import analytics.AnalyticsLogger;
import app.util.NetworkUtil;

public abstract class BaseAdLoader {


    public BaseAdLoader() {

    }


    /**
     * Static, so one lock is shared by all loader instances rather than one per loader.
     */
    public static final Object lock = new Object();

    /**
     * Type 0 logs a full-screen request and type 1 a native request; other values log nothing.
     */
    public void recordRequest(int type) {
        final String EVENT_AD_FULL_SCREEN_REQUEST = "cleaner123_ad_fullscreen_request";
        final String EVENT_AD_NATIVE_REQUEST = "cleaner123_ad_native_request";
        if (type == 0) {
            AnalyticsLogger.getInstance().logSimpleEvent(EVENT_AD_FULL_SCREEN_REQUEST);
        } else if (type == 1) {
            AnalyticsLogger.getInstance().logSimpleEvent(EVENT_AD_NATIVE_REQUEST);
        }
    }

    /**
     * Sorts the duration into up-to-2s, up-to-5s and up-to-8s events. Anything over 8000 ms, or an
     * adType other than Interstitial or Native_advanced in any letter case, logs nothing. Example:
     * a failed interstitial at 3400 ms fails the 2000 test and hits the 5000 branch, logging the
     * failed-in-5s event.
     */
    public void recordLoadTime(long requestTime, String adType, boolean isLoadOk) {
        if ("Interstitial".equalsIgnoreCase(adType)) {
            if (requestTime <= 2000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_ok_in_2s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_faild_in_2s");
                }
            } else if (requestTime <= 5000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_ok_in_5s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_faild_in_5s");
                }
            } else if (requestTime <= 8000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_ok_in_8s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreenn_rq_faild_in_8s");
                }
            }
        } else if ("Native_advanced".equalsIgnoreCase(adType)) {
            if (requestTime <= 2000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_ok_in_2s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_faild_in_2s");
                }
            } else if (requestTime <= 5000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_ok_in_5s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_faild_in_5s");
                }
            } else if (requestTime <= 8000) {
                if (isLoadOk) {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_ok_in_8s");
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_rq_faild_in_8s");
                }
            }
        }
    }


    /**
     * Subclass request methods such as AdmobLoader's refuse to start while this is false; nothing
     * in this class sets it.
     */
    public final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * True while a load of that kind is in progress, which allows only one at a time. It is
     * cleared by the load callbacks and on error paths.
     */
    public final AtomicBoolean interstitialLoading = new AtomicBoolean(false);
    public final AtomicBoolean nativeLoading = new AtomicBoolean(false);

    /**
     * Incremented once per started request; AdmobLoader passes the current value to
     * AdManager.postRequestTimeout.
     */
    public AtomicLong interstitialRequestCount = new AtomicLong(0);
    public AtomicLong nativeRequestCount = new AtomicLong(0);


    public boolean checkNetwork(AdLoadListener listener, String adType) {
        return checkNetworkStrict(listener, adType, false);
    }

    /**
     * When offline, reports code -505 to a non-null listener and, unless isAppOpen, clears the
     * in-flight flag matching adType so a later request is not refused, then returns false.
     * Unknown adType values clear neither flag.
     */
    public boolean checkNetworkStrict(AdLoadListener listener, String adType, boolean isAppOpen) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getDatabaseContext())) {
            if (listener != null) {
                listener.onError(-505, "no net access..");
            }
            if (!isAppOpen) {
                if ("Interstitial".equalsIgnoreCase(adType)) {
                    interstitialLoading.set(false);
                } else if ("Native_advanced".equalsIgnoreCase(adType)) {
                    nativeLoading.set(false);
                }
            }

            return false;
        } else {
            return true;
        }
    }


    // Rotates the queue until an entry of the given platform is at its head
    public String findUnitId(AdPlatform targetPlatform, SyncDeque<AdPlatformEntity> platforms) {
        // The size is re-read on each pass and every miss rotates once, so at most size() entries
        // are examined before an empty string is returned. Matching compares the enum name with
        // the trimmed entry string ignoring case, so " admob " matches ADMOB; null entries are
        // skipped.
        for (int i = 0; i < platforms.size(); i++) {
            AdPlatformEntity platform = platforms.peekFirst();
            if (platform != null) {
                String platformTmp = platform.getAdPlatform();
                if (targetPlatform.toString().equalsIgnoreCase(platformTmp.trim())) {
                    return platform.getUnitId();
                }
            }
            AdManager.rotateByUnitId(null, platforms);
        }
        return "";
    }


    /**
     * The argument is ignored; the result depends only on whether this loader is an
     * AppLovinAdProvider.
     */
    public boolean isAppLovin(String unitId) {
        if (this instanceof AppLovinAdProvider) {
            return true;
        } else {
            return false;
        }
    }








    public abstract void preloadInterstitial(Activity sourceActivity);


    public abstract void preloadNative(Activity sourceActivity);

    /**
     * AdmobLoader passes preloadOnly to its interstitial callback, and its preload path uses
     * false.
     */
    public abstract void requestInterstitial(final Activity sourceActivity, final AdLoadListener listener, final boolean preloadOnly);

    public abstract void requestNative(final Activity sourceActivity, final AdLoadListener listener);


    /**
     * The listener is marked non-null because the app-open path reports offline errors to it.
     */
    public abstract void requestAppOpen(final Activity sourceActivity, @NonNull AdLoadListener listener);

    public abstract void destroyAd(AdCacheEntity cacheEntity);




    public abstract void showAd(Activity activity, AdCacheEntity data, @Nullable AdDisplay adDisplay, boolean isSync);
}
