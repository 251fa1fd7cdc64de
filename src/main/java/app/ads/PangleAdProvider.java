/*
 * Requests Pangle ads through TTAdSdk and shows loaded full-screen video ads. Every request method
 * first passes a network check, then refuses to run until sdkInitialized is true, so initSdk must
 * have completed before any ad loads; VIP users are refused as well. Interstitial and native
 * requests set a per-type loading flag and bump a request counter before posting work to the main
 * thread. There a TTAdNative is built, a slot is made from server, local or built-in unit ids, a
 * timeout is posted, and the SDK load starts with a listener that receives this provider. App-open
 * requests skip the flag, counter and timeout.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.entity.AdCacheEntity;

import me.jessyan.autosize.R;

import analytics.AnalyticsLogger;
import app.util.ThreadUtils;
import timber.log.Timber;

/**
 * PangleAdProvider —— 穿山甲广告提供者
 *
 * 职责：
 * 1. 初始化穿山甲 SDK
 * 2. 加载穿山甲插页广告（全屏视频）
 * 3. 加载穿山甲原生广告
 * 4. 加载穿山甲开屏广告
 * 5. 全屏广告展示
 *
 * 穿山甲初始化完成后才会发起广告请求。
 */
public class PangleAdProvider extends BaseAdLoader {

    /**
     * getInstance returns the instance held by AdSingletons; a separately built provider is not
     * that instance.
     */
    public PangleAdProvider() {
    }

    public static PangleAdProvider getInstance() {
        return AdSingletons.pangle;
    }

    // ================================
    // 核心加载方法
    // ================================

    @Override
    public void preloadInterstitial(Activity activity) {
        // Under the shared BaseAdLoader lock, a request is made only when the fullscreen spare
        // pool is empty, and it is made with no listener.
        synchronized (BaseAdLoader.lock) {
            AdManager.postLog("Pangle准备请求全屏广告----全屏广告缓存池为" + AdManager.fullscreenSpare.size());
            if (AdManager.fullscreenSpare.size() < 1) {
                requestFullScreenAd(activity, null);
            }
        }
    }

    @Override
    public void preloadNative(Activity activity) {
        synchronized (BaseAdLoader.lock) {
            AdManager.postLog("Pangle准备请求原生广告----原生广告缓存池为" + AdManager.nativeAds.size());
            // Requests one native ad only when the native cache is empty. Because the activity may
            // be null, requestNative can cancel, since it refuses a null activity.
            if (AdManager.nativeAds.size() < 1) {
                requestNative(activity, null);
            }
        }
    }

    @Override
    public void requestInterstitial(final Activity activity, final AdLoadListener callback, final boolean fromLocal) {
        if (!checkNetwork(callback, "Interstitial")) {
            AdManager.postLog("Pangle准备请求全屏广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("Pangle准备请求全屏广告--取消----尚未完成初始化");
            return;
        }
        // Rejects overlapping requests. Within this class only the catch block below clears the
        // flag, so the flag stays set while a load is pending.
        if (interstitialLoading.get()) {
            AdManager.postLog("Pangle请求全屏广告--取消----有一个请求正在进行");
            return;
        }
        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Pangle请求全屏广告--取消----我是vip！");
            return;
        }
        // Counter and flag are updated on the calling thread before posting, so a second call that
        // arrives before the main-thread task runs is already rejected.
        interstitialRequestCount.incrementAndGet();
        interstitialLoading.set(true);
        ThreadUtils.runOnMainThread(() -> {
            try {
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                AdSlotRequest ar = createFullScreenRequest();
                AdManager.postRequestTimeout(interstitialRequestCount.get(), this, "Interstitial");
                ttAdNative.loadFullScreenVideoAd(ar.getSlot(), new PangleFullScreenListener2(this, ar, callback, fromLocal, activity));
                // recordRequest takes 0 on the full-screen paths and 1 on the native path.
                recordRequest(0);
            } catch (Exception e) {
                // Any setup or SDK exception releases the flag so later requests are not blocked;
                // the listener is not told.
                interstitialLoading.set(false);
            }
        });
    }

    @Override
    public void requestNative(final Activity activity, final AdLoadListener callback) {
        if (!checkNetwork(callback, "Native_advanced")) {
            AdManager.postLog("Pangle准备请求原生广告--取消----无网路");
            return;
        }
        // Unlike the interstitial path, a null activity is refused here too, under the same
        // not-initialized log message.
        if (!sdkInitialized.get() || activity == null) {
            AdManager.postLog("Pangle准备请求原生广告--取消----尚未完成初始化");
            return;
        }
        if (nativeLoading.get()) {
            AdManager.postLog("Pangle请求原生广告--取消----有一个请求正在进行");
            return;
        }
        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Pangle请求原生广告--取消----我是vip！");
            return;
        }
        nativeRequestCount.incrementAndGet();
        nativeLoading.set(true);
        ThreadUtils.runOnMainThread(() -> {
            try {
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                AdSlotRequest ar = createNativeRequest();
                AdManager.postRequestTimeout(this.nativeRequestCount.get(), this, "Native_advanced");
                ttAdNative.loadFeedAd(ar.getSlot(), new PangleNativeListener(this, ar, callback, activity));
                recordRequest(1);
            } catch (Exception e) {
                nativeLoading.set(false);
            }
        });
    }

    @Override
    public void requestAppOpen(final Activity activity, @NonNull final AdLoadListener callback) {
        // Uses the stricter network check and no loading flag, counter or timeout, so app-open
        // loads can overlap with each other and with interstitial loads.
        if (!checkNetworkStrict(callback, "Interstitial", true)) {
            AdManager.postLog("Pangle准备请求启动页广告--取消----无网路");
            return;
        }
        if (!sdkInitialized.get()) {
            AdManager.postLog("Pangle准备请求启动页广告--取消----尚未完成初始化");
            return;
        }
        if (MyApplication.getUserEntity().isVip()) {
            AdManager.postLog("Pangle请求启动页广告--取消----我是vip！");
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            try {
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                AdSlotRequest ar = createFullScreenRequest();
                // Loads the same kind of full-screen video slot as interstitials, but reports
                // through PangleFullScreenAdListener instead of PangleFullScreenListener2.
                ttAdNative.loadFullScreenVideoAd(ar.getSlot(), new PangleFullScreenAdListener(this, ar, callback));
                recordRequest(0);
            } catch (Exception e) {
                // 请求失败时忽略
            }
        });
    }

    // ================================
    // 广告展示
    // ================================

    @Override
    public void showAd(Activity activity, AdCacheEntity cache, @Nullable final AdDisplay callback, boolean isSync) {
        try {
            // The cast expects a TTFullScreenVideoAd. A different type, like any show error, is
            // caught, logged and dismissed.
            TTFullScreenVideoAd videoAd = (TTFullScreenVideoAd) cache.getAd();
            // The interaction listener is attached before showing so it is in place when the ad
            // starts. It gets this provider, the optional display callback and the cache entry.
            videoAd.setFullScreenVideoAdInteractionListener(new PangleFullScreenListener(this, callback, cache));
            videoAd.showFullScreenVideoAd(activity);
            // isSync only selects which analytics event is logged.
            if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_from_cache_show");
            } else {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_from_sync_show");
            }
        } catch (Exception e) {
            Timber.e(e);
            if (callback != null) {
                // When a display callback is present, it is dismissed on failure so the caller is
                // not left waiting.
                callback.dismiss();
            }
        }
    }

    // ================================
    // 内部工具方法
    // ================================

    /**
     * 创建全屏广告请求对象（优先使用线上配置，降级使用本地配置，最后使用内置 id）
     */
    public final AdSlotRequest createFullScreenRequest() {
        // Fallback order is server list, then local list, then the built-in resource id. isLocal
        // becomes true once the server list has no Pangle id, so an id taken from the resource is
        // also reported as local. For example, with no Pangle entry anywhere, the id comes from
        // ad_pangle_interstitial_id and isLocal is true.
        String id = findUnitId(AdPlatform.PANGLE, AdManager.serverInterstitials);
        boolean isLocal = false;
        if (TextUtils.isEmpty(id)) {
            id = findUnitId(AdPlatform.PANGLE, AdManager.localInterstitials);
            isLocal = true;
        }
        if (TextUtils.isEmpty(id)) {
            id = MyApplication.getApplicationInstance().getString(com.elrerix.cleaner.R.string.ad_pangle_interstitial_id);
        }
        AdManager.postLog("Pangle请求全屏广告----全屏广告id为" + id);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(id)
                .setOrientation(1)
                .build();
        return new AdSlotRequest(slot, isLocal);
    }

    /**
     * 创建原生广告请求对象（优先使用线上配置，降级使用本地配置，最后使用内置 id）
     */
    public final AdSlotRequest createNativeRequest() {
        // Uses the same fallback as createFullScreenRequest with the native lists and resource id;
        // the slot asks for one ad.
        String id = findUnitId(AdPlatform.PANGLE, AdManager.serverNative);
        boolean isLocal = false;
        if (TextUtils.isEmpty(id)) {
            id = findUnitId(AdPlatform.PANGLE, AdManager.localNative);
            isLocal = true;
        }
        if (TextUtils.isEmpty(id)) {
            id = MyApplication.getApplicationInstance().getString(com.elrerix.cleaner.R.string.ad_pangle_native_id);
        }
        AdManager.postLog("Pangle请求原生广告----原生广告id为" + id);
        AdSlot slot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(id)
                .build();
        return new AdSlotRequest(slot, isLocal);
    }

    /**
     * 初始化穿山甲 SDK，已初始化时直接返回
     */
    public void initSdk(Context ctx) {
        // Repeat calls return early once sdkInitialized is true. This method does not set it; the
        // outcome arrives through PangleInitCallback, which receives this provider.
        if (sdkInitialized.get()) {
            return;
        }
        String appId = MyApplication.getApplicationInstance().getString(com.elrerix.cleaner.R.string.pangle_id);
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .debug(false)
                .useTextureView(true)
                .coppa(0)
                .appName(ctx.getString(R.string.app_name))
                .allowShowNotify(true)
                .titleBarTheme(1)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(ctx, config, new PangleInitCallback(this));
    }

    public void requestFullScreenAd(Activity activity, AdLoadListener callback) {
        // Always treats the request as server-sourced, passing fromLocal as false.
        requestInterstitial(activity, callback, false);
    }

    /**
     * Does nothing; loaded Pangle ads are not released here.
     */
    @Override
    public void destroyAd(AdCacheEntity cache) {
    }
}
