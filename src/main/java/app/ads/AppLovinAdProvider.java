/*
 * Loads AppLovin MAX interstitial and native ads for the shared AdManager pools, as a lazily
 * created singleton. Each request method runs the same guard chain (network, SDK initialized, no
 * request in flight, not a VIP user), logging and returning on the first failure. It then bumps a
 * request counter, marks a load in flight and posts the actual SDK work to the main thread. Unit
 * IDs come from the server-supplied list first and the local list second. Results are handled by
 * AppLovinInterstitialListener and AppLovinNativeListener, and AdManager.postRequestTimeout is
 * armed after each load starts.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;

import app.util.ThreadUtils;

import timber.log.Timber;

public class AppLovinAdProvider extends BaseAdLoader {

    public AppLovinAdProvider() {
        Timber.tag("applovin_ads");
    }

    /**
     * Holder class: the single instance is built when getInstance first touches it, not when the
     * outer class loads.
     */
    private static class LoaderHolder {
        private static final AppLovinAdProvider defaultLoader = new AppLovinAdProvider();
    }

    public static AppLovinAdProvider getInstance() {
        return LoaderHolder.defaultLoader;
    }

    @Override
    public void preloadNative(Activity context) {
        // The pool size check and the start of the request both happen under the lock inherited
        // from BaseAdLoader. A null activity makes createNativeAdView use the application's
        // database context, and the null listener is passed on to AppLovinNativeListener.
        synchronized (lock) {
            AdManager.postLog("applovin_ads准备请求原生广告----原生广告缓存池为" + AdManager.nativeAds.size());
            if (AdManager.nativeAds.size() < 1) {
                requestNative(null, null);
            }
        }
    }

    @Override
    public void destroyAd(AdCacheEntity adEntity) {

    }

    @Override
    public void preloadInterstitial(Activity activity) {

    }

    @Override
    public void requestInterstitial(final Activity activity, final AdLoadListener listener, final boolean fromLocal) {
        if (!checkNetwork(listener, "Interstitial")) {
            AdManager.postLog("applovin_ads准备请求全屏广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("applovin_ads准备请求全屏广告--取消----尚未完成初始化");
            return;
        }
        if (interstitialLoading.get()) {
            AdManager.postLog("applovin_ads请求全屏广告--取消----有一个请求正在进行");
            return;
        }
        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("applovin_ads请求全屏广告--取消----我是vip！");
            return;
        }
        interstitialRequestCount.incrementAndGet();
        // The flag is set here, before posting, so a second call that arrives before the main
        // thread runs the block is turned away by the in-flight check above.
        interstitialLoading.set(true);
        ThreadUtils.runOnMainThread(() -> {
            try {
                boolean fromList = false;
                // The server list wins; an empty result switches to the local list and sets
                // fromList, which is handed to the listener.
                String applovinUnitId = findUnitId(AdPlatform.APPLOVIN, AdManager.serverInterstitials);
                if (TextUtils.isEmpty(applovinUnitId)) {
                    applovinUnitId = findUnitId(AdPlatform.APPLOVIN, AdManager.localInterstitials);
                    fromList = true;
                }
                final long startTime = System.currentTimeMillis();
                final String finalApplovinUnitId = applovinUnitId;
                MaxInterstitialAd applovinInterstitialAd = new MaxInterstitialAd(applovinUnitId, activity);
                applovinInterstitialAd.setListener(new AppLovinInterstitialListener(this, startTime, finalApplovinUnitId, applovinInterstitialAd, activity, fromList, listener));
                AdManager.postLog("APPLOVIN请求全屏广告----全屏广告id为" + applovinUnitId);
                applovinInterstitialAd.loadAd();
                AdManager.postRequestTimeout(interstitialRequestCount.get(), this, "Interstitial");
            } catch (Exception ignored) {
                // If building or starting the load fails, the flag is cleared so later calls pass
                // the in-flight check.
                interstitialLoading.set(false);
            }
        });
    }

    @Override
    public void requestNative(final Activity activity, final AdLoadListener listener) {
        if (!checkNetwork(listener, "Native_advanced")) {
            AdManager.postLog("applovin_ads准备请求原生广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("applovin_ads准备请求原生广告--取消----尚未完成初始化");
            return;
        }
        if (nativeLoading.get()) {
            AdManager.postLog("applovin_ads请求原生广告--取消----有一个请求正在进行");
            return;
        }
        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("applovin_ads请求原生广告--取消----我是vip！");
            return;
        }
        nativeRequestCount.incrementAndGet();
        nativeLoading.set(true);

        ThreadUtils.runOnMainThread(() -> {
            try {
                boolean fromList = false;
                String applovinUnitId = findUnitId(AdPlatform.APPLOVIN, AdManager.serverNative);
                if (TextUtils.isEmpty(applovinUnitId)) {
                    applovinUnitId = findUnitId(AdPlatform.APPLOVIN, AdManager.localNative);
                    fromList = true;
                }
                // Native requests have a third fallback that interstitial requests lack: the unit
                // ID string resource, used when neither list has an AppLovin entry.
                if (TextUtils.isEmpty(applovinUnitId)) {
                    applovinUnitId = MyApplication.getApplicationInstance().getString(R.string.applovin_native_id);
                }
                AdManager.postLog("applovin_ads请求原生广告----原生广告id为" + applovinUnitId);
                MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(applovinUnitId, MyApplication.getDatabaseContext());
                final boolean fromLocal = fromList;
                final String finalApplovinUnitId = applovinUnitId;
                nativeAdLoader.setNativeAdListener(new AppLovinNativeListener(this, finalApplovinUnitId, fromLocal, listener));
                // The loader renders into the view built from the caller's activity, or from the
                // database context when activity is null, which is what preloadNative passes.
                nativeAdLoader.loadAd(createNativeAdView(activity != null ? activity : MyApplication.getDatabaseContext()));
                AdManager.postRequestTimeout(nativeRequestCount.get(), AppLovinAdProvider.this, "Native_advanced");
                recordRequest(1);
            } catch (Exception exception) {
                nativeLoading.set(false);
            }
        });
    }

    @Override
    public void showAd(Activity activity, AdCacheEntity adEntity, @Nullable AdDisplay iAdShower, boolean isSync) {

    }

    @Override
    public void requestAppOpen(Activity activity, @NonNull AdLoadListener listener) {

    }

    /**
     * Maps the MAX native assets (title, body, icon, media, options, call to action) onto the view
     * IDs in ad_native_item_1; the returned view is what loadAd fills.
     */
    public MaxNativeAdView createNativeAdView(Context activity) {
        int layoutId = R.layout.ad_native_item_1;
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(R.id.nativeTitle)
                .setBodyTextViewId(R.id.nativeAdBodyView)
                .setIconImageViewId(R.id.nativeIconImageView)
                .setMediaContentViewGroupId(R.id.applovinMediaView)
                .setOptionsContentViewGroupId(R.id.ad_choices_container)
                .setCallToActionButtonId(R.id.nativeCallToAction)
                .build();
        return new MaxNativeAdView(binder, activity);
    }
}
