/*
 * Keeps static pools of ad platform configurations and of loaded ads, and routes each request to
 * the loader of the platform at the head of the matching pool. Each unit (Interstitial,
 * Native_advanced, Banner) has a server deque and a local deque. getCompanyForUnit prefers the
 * server head, then the local head, then a built-in AdMob default. Loaded ads sit in
 * fullscreenAds, fullscreenSpare and nativeAds, and request paths trim expired or used heads
 * before serving from them. initAds starts the SDKs and reads the bundled config; initCompanies
 * preloads ads and then loadAdStrategy resolves the server unit list.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.AdPlatformEntity;
import com.mchange.v1.io.InputStreamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.AnalyticsLogger;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.NetworkUtil;
import app.util.PrefsHelper;
import app.util.RemoteConfigManager;
import app.util.ThreadUtils;
import app.util.UiUtils;
import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Central orchestrator for ad lifecycle management.
 */
public abstract class AdManager {

    /**
     * Fallback AdMob entries that getCompanyForUnit uses when both the server and the local deque
     * for a unit are empty. Their unit ids are read from string resources when the class is
     * initialised.
     */
    public static final AdPlatformEntity defaultInterstitial =
            new AdPlatformEntity(AdPlatform.ADMOB.toString(), "Interstitial", MyApplication.getDatabaseContext().getString(R.string.admob_id_interstitial));
    public static final AdPlatformEntity defaultNative =
            new AdPlatformEntity(AdPlatform.ADMOB.toString(), "Native_advanced", MyApplication.getDatabaseContext().getString(R.string.admob_id_native));
    public static final AdPlatformEntity defaultBanner =
            new AdPlatformEntity(AdPlatform.ADMOB.toString(), "Banner", MyApplication.getDatabaseContext().getString(R.string.admob_id_banner));

    /**
     * Per-unit platform lists. setServerPlatforms fills the server deques from fetched or cached
     * config, and setLocalPlatforms fills the local deques from the bundled raw resource. The head
     * of each deque is the platform currently chosen for that unit.
     */
    public static SyncDeque<AdPlatformEntity> serverInterstitials = new SyncDeque<>();
    public static SyncDeque<AdPlatformEntity> localInterstitials = new SyncDeque<>();
    public static SyncDeque<AdPlatformEntity> serverNative = new SyncDeque<>();
    public static SyncDeque<AdPlatformEntity> localNative = new SyncDeque<>();
    public static SyncDeque<AdPlatformEntity> serverBanner = new SyncDeque<>();
    public static SyncDeque<AdPlatformEntity> localBanner = new SyncDeque<>();
    /**
     * Guards the local list rebuild and the add* pool insertions. Other reads and polls of these
     * deques do not take it.
     */
    public static final Object lock = new Object();

    /**
     * Pools of loaded ads. fullscreenAds holds strategy fullscreen ads, and addSplashAd also adds
     * to it. fullscreenSpare holds the other fullscreen ads, and nativeAds holds preloaded native
     * ads.
     */
    public static SyncDeque<AdCacheEntity> fullscreenAds = new SyncDeque<>(3);
    public static SyncDeque<AdCacheEntity> fullscreenSpare = new SyncDeque<>(10);
    public static SyncDeque<AdCacheEntity> nativeAds = new SyncDeque<>(10);

    /**
     * Main-thread handler on which request timeout monitors are scheduled.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set while loadAdStrategy is resolving the server config, so an overlapping call returns at
     * once. loadAdStrategy clears it itself only on the cached path and on failure.
     */
    public static final AtomicBoolean fetchingPlatformConfig = new AtomicBoolean(false);

    /**
     * Set while initAds reads the bundled config, so an initAds call that sees it set skips the
     * read.
     */
    public static volatile boolean configLoading;

    public static AtomicBoolean getFetchingPlatformConfig() {
        return fetchingPlatformConfig;
    }

    /**
     * Rebuilds the three local deques from the list, sorting by each entry's trimmed unit name,
     * case-insensitively. Entries with any other unit are dropped. The first entry of each unit
     * gets local id -1, which sortPlatforms uses to bring that entry back to the head. Example:
     * [Interstitial A, Banner B, Interstitial C] gives localInterstitials A(-1), C and localBanner
     * B(-1).
     */
    public static void setLocalPlatforms(List<AdPlatformEntity> platforms) {
        synchronized (lock) {
            localInterstitials.clear();
            localNative.clear();
            localBanner.clear();
            for (AdPlatformEntity platform : platforms) {
                String unit = platform.getUnit().trim();
                if ("Interstitial".equalsIgnoreCase(unit)) {
                    if (localInterstitials.isEmpty()) {
                        platform.setLocalId(-1);
                    }
                    localInterstitials.add(platform);
                } else if ("Native_advanced".equalsIgnoreCase(unit)) {
                    if (localNative.isEmpty()) {
                        platform.setLocalId(-1);
                    }
                    localNative.add(platform);
                } else if ("Banner".equalsIgnoreCase(unit)) {
                    if (localBanner.isEmpty()) {
                        platform.setLocalId(-1);
                    }
                    localBanner.add(platform);
                }
            }
        }
    }

    /**
     * Without forceUpdate, a unit is filled only when its server deque was empty on entry, so an
     * earlier list is neither replaced nor appended to. With forceUpdate, all three deques are
     * cleared and refilled. As in setLocalPlatforms, the first entry added per unit gets local id
     * -1. This method runs without the lock.
     */
    public static void setServerPlatforms(List<AdPlatformEntity> platforms, boolean forceUpdate) {
        // Captured before any clearing. These flags only matter when forceUpdate is false.
        boolean noServerInterstitials = serverInterstitials.isEmpty();
        boolean noServerNative = serverNative.isEmpty();
        boolean noServerBanner = serverBanner.isEmpty();

        if (forceUpdate) {
            serverInterstitials.clear();
            serverNative.clear();
            serverBanner.clear();
        }

        for (AdPlatformEntity platform : platforms) {
            String unit = platform.getUnit().trim();
            if ("Interstitial".equalsIgnoreCase(unit) && (forceUpdate || noServerInterstitials)) {
                if (serverInterstitials.isEmpty()) {
                    platform.setLocalId(-1);
                }
                serverInterstitials.add(platform);
            } else if ("Native_advanced".equalsIgnoreCase(unit) && (forceUpdate || noServerNative)) {
                if (serverNative.isEmpty()) {
                    platform.setLocalId(-1);
                }
                serverNative.add(platform);
            } else if ("Banner".equalsIgnoreCase(unit) && (forceUpdate || noServerBanner)) {
                if (serverBanner.isEmpty()) {
                    platform.setLocalId(-1);
                }
                serverBanner.add(platform);
            }
        }
    }

    /**
     * Drops the head spare ad only when it is marked used. A fresh ad at the head, or a used ad
     * behind it, stays in place.
     */
    public static void pollUsedFullscreenSpare() {
        if (fullscreenSpare.size() > 0 && fullscreenSpare.peekFirst() != null && fullscreenSpare.peekFirst().isUsed()) {
            fullscreenSpare.poll();
        }
    }

    /**
     * Strategy ads are popped from fullscreenAds and all others from fullscreenSpare, with the
     * same used-head rule.
     */
    public static void pollUsedFullscreenAd(boolean isStrategyAd) {
        if (isStrategyAd) {
            if (fullscreenAds.size() > 0 && fullscreenAds.peekFirst() != null && fullscreenAds.peekFirst().isUsed()) {
                fullscreenAds.poll();
            }
        } else {
            pollUsedFullscreenSpare();
        }
    }

    // Rotates the deque until the entry marked with local id -1 is back at the front.
    public static void sortPlatforms(SyncDeque<AdPlatformEntity> platforms) {
        if (platforms == null) {
            return;
        }
        // size() is re-read on each pass, but a poll followed by an add keeps the size unchanged,
        // so at most one full turn is made. With no -1 entry the order ends as it started, and a
        // null polled entry is dropped. Example: [B, C, A(-1)] moves B, then C, to the back and
        // puts A first, giving [A, B, C].
        for (int i = 0; i < platforms.size(); i++) {
            AdPlatformEntity entity = platforms.pollFirst();
            if (entity != null) {
                if (entity.getLocalId() == -1) {
                    platforms.addFirst(entity);
                    break;
                } else {
                    platforms.addLast(entity);
                }
            }
        }
    }

    public static void onActivityCreated(Activity activity) {
        // no-op
    }

    /**
     * Shows an already loaded ad through the loader of the ad's own platform, not the current head
     * of the unit list. It returns without showing for VIP users (counting the interception), for
     * an ad with no platform, or for an ad already used. The entity is marked used after showAd is
     * called, so a second call with the same entity does nothing.
     */
    public static void showCachedFullscreen(@NonNull Activity activity, @NonNull AdCacheEntity cacheEntity, @Nullable AdDisplay listener, boolean isSync) {
        if (MyApplication.getUserEntity().isVip()) {
            postLog("展示全屏广告--取消----我是vip！");
            UiUtils.incrementVipInterceptAdCount();
            return;
        }
        AdPlatform platform = cacheEntity.getCompany();
        if (platform == null) {
            return;
        }
        if (cacheEntity.isUsed()) {
            return;
        }
        BaseAdLoader loader = getCompanyAdapter(platform);
        if (loader != null) {
            loader.showAd(activity, cacheEntity, listener, isSync);
            cacheEntity.setUsed(true);
        }
    }

    /**
     * Returns a pooled native ad, or null. When the pool is empty, loadNativeAd starts a request
     * and the ad arrives through listener instead. The fill event is logged only when an ad is
     * returned directly.
     */
    public static AdCacheEntity fetchNativeAd(@NonNull Activity activity, @NonNull AdLoadListener listener) {
        if (MyApplication.getUserEntity().isVip()) {
            postLog("请求展示原生广告--取消----我是vip！");
            UiUtils.incrementVipInterceptAdCount();
            return null;
        }
        AdCacheEntity entity = loadNativeAd(activity, listener, true);
        AnalyticsLogger.getInstance().logSimpleEvent("need_display_native_ad");
        if (entity == null) {
            return null;
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_fill");
        return entity;
    }

    /**
     * Alias of setServerPlatforms that takes a raw list.
     */
    public static void applyServerPlatforms(List platforms, boolean forceUpdate) {
        setServerPlatforms(platforms, forceUpdate);
    }

    /**
     * Each add method logs an analytics event and appends under the lock. The spare and strategy
     * fullscreen adds share one event name.
     */
    public static void addFullscreenSpare(AdCacheEntity entity) {
        synchronized (lock) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_add");
            fullscreenSpare.add(entity);
        }
    }

    public static void addNativeAd(AdCacheEntity entity) {
        synchronized (lock) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_add");
            nativeAds.add(entity);
        }
    }

    public static void addFullscreenAd(AdCacheEntity entity) {
        synchronized (lock) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_add");
            fullscreenAds.add(entity);
        }
    }

    /**
     * A loaded splash (app-open) ad goes to the same pool as the strategy fullscreen ads.
     */
    public static void addSplashAd(AdCacheEntity entity) {
        addFullscreenAd(entity);
    }

    /**
     * Same as showFullscreen: the callback receives a pooled ad or the result of a new request.
     */
    public static void loadAd(Activity activity, @NonNull AdLoadCallback callback) {
        showFullscreen(activity, callback);
    }

    public static void loadFullscreen(Activity activity, @NonNull AdLoadCallback callback) {
        showFullscreen(activity, callback);
    }

    public static void showAd(@NonNull Activity activity, @NonNull AdCacheEntity cacheEntity, @Nullable AdDisplay listener, boolean isSync) {
        showCachedFullscreen(activity, cacheEntity, listener, isSync);
    }

    /**
     * Called from AdDisplay.show(): drops the shown spare ad from the head of its pool.
     */
    public static void onAdShown() {
        pollUsedFullscreenSpare();
    }

    public static void onFullscreenShown() {
        pollUsedFullscreenSpare();
    }

    /**
     * Drops expired and used heads from the spare and native pools, then preloads with the current
     * head loaders and refreshes the strategy. isSync false suppresses the empty and expired
     * analytics events.
     */
    public static void refreshAll(Activity activity) {
        trimFullscreenSpare(false);
        trimNativeAds(false);
        initCompanies(activity);
    }

    /**
     * The VIP check is repeated inside requestFullscreenInternal. The need_display event is logged
     * here after the request is started, whereas an app-open request logs it inside.
     */
    public static void showFullscreen(Activity activity, @NonNull AdLoadCallback callback) {
        if (MyApplication.getUserEntity().isVip()) {
            postLog("请求全屏广告--取消----我是vip！");
            UiUtils.incrementVipInterceptAdCount();
            return;
        }
        requestFullscreen(activity, callback, true);
        AnalyticsLogger.getInstance().logSimpleEvent("need_display_fullscreen_ad");
    }

    public static void requestFullscreen(Activity activity, @NonNull AdLoadCallback callback, boolean withUI) {
        requestFullscreenInternal(activity, callback, withUI, false);
    }

    /**
     * Serves a fullscreen ad from a pool when one is ready. Otherwise it starts a live request
     * through the loader currently heading the Interstitial lists. When no ad is pooled and withUI
     * is false, the fallback becomes an immediate null result.
     */
    public static void requestFullscreenInternal(Activity activity, @NonNull AdLoadCallback callback, boolean withUI, boolean appOpen) {
        if (MyApplication.getUserEntity().isVip()) {
            postLog("请求全屏广告--取消----我是vip！");
            UiUtils.incrementVipInterceptAdCount();
            return;
        }
        if (appOpen) {
            AnalyticsLogger.getInstance().logSimpleEvent("need_display_fullscreen_ad");
        }
        // Trimming first removes expired or used heads, so count reflects ads that can still be
        // shown.
        trimFullscreenAds(true);
        int count = fullscreenAds.size();
        // Passed to AdShowTask. It is set only when the count came from fullscreenAds.
        AtomicBoolean asyncUsed = new AtomicBoolean(false);
        // App-open requests count only fullscreenAds; other requests fall back to fullscreenSpare
        // when fullscreenAds is empty. Example: fullscreenAds 0 and spare 2 gives count 2 with
        // asyncUsed false.
        if (!appOpen) {
            if (count > 0) {
                asyncUsed.set(true);
            } else {
                trimFullscreenSpare(true);
                count = fullscreenSpare.size();
            }
        }
        if (count > 0) {
            callback.onLoadFinished(false);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_fill");
            ThreadUtils.runOnMainThread(new AdShowTask(asyncUsed, appOpen, callback));
            return;
        }
        // With no pooled ad and no UI, the callback gets onAdLoaded(null) and then
        // onLoadFinished(false), and no request is made.
        if (!withUI) {
            callback.onAdLoaded(null);
            callback.onLoadFinished(false);
            return;
        }
        BaseAdLoader loader = getCompanyForUnit("Interstitial");
        // onLoadFinished(true) marks a live request as under way. onLoadStart is sent only when
        // the loader reports AppLovin for Interstitial.
        callback.onLoadFinished(true);
        if (loader.isAppLovin("Interstitial")) {
            callback.onLoadStart();
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_fullscreen_sync_request");
        if (!appOpen) {
            loader.requestInterstitial(activity, callback, true);
        } else {
            loader.requestAppOpen(activity, callback);
        }
    }

    /**
     * Removes heads of the spare pool that are at least 45 minutes old (45*60*1000 = 2,700,000 ms)
     * or already used, destroying each through the loader currently heading the Interstitial
     * lists. It recurses until the head is a fresh unused ad or the pool is empty. A null head is
     * just polled. With isSync, an emptied or already empty pool is logged. Any exception is
     * logged and ends the trim. Example: heads [used, 50 min old, 10 min unused] lose the first
     * two and stop at the third.
     */
    public static void trimFullscreenSpare(boolean isSync) {
        try {
            if (fullscreenSpare.size() > 0) {
                AdCacheEntity entity = fullscreenSpare.peekFirst();
                if (entity != null) {
                    if (45 * 60 * 1000 <= (System.currentTimeMillis() - entity.getLoadTime())) {
                        getCompanyForUnit("Interstitial").destroyAd(fullscreenSpare.poll());
                        if (isSync && fullscreenSpare.isEmpty()) {
                            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_sync_expired_request");
                        }
                    } else if (!entity.isUsed()) {
                        return;
                    } else {
                        getCompanyForUnit("Interstitial").destroyAd(fullscreenSpare.poll());
                    }
                } else {
                    fullscreenSpare.poll();
                }
                if (!fullscreenSpare.isEmpty()) {
                    trimFullscreenSpare(isSync);
                }
            } else if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_sync_empty_request");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Same head-trimming rule as trimFullscreenSpare, applied to nativeAds with the
     * Native_advanced loader. Its empty-pool event name differs from the fullscreen ones.
     */
    public static void trimNativeAds(boolean isSync) {
        try {
            if (nativeAds.size() > 0) {
                AdCacheEntity entity = nativeAds.peekFirst();
                if (entity != null) {
                    if (45 * 60 * 1000 <= (System.currentTimeMillis() - entity.getLoadTime())) {
                        getCompanyForUnit("Native_advanced").destroyAd(nativeAds.poll());
                        if (isSync && nativeAds.isEmpty()) {
                            AnalyticsLogger.getInstance().logSimpleEvent("ad_native_sync_expired_request");
                        }
                    } else if (!entity.isUsed()) {
                        return;
                    } else {
                        getCompanyForUnit("Native_advanced").destroyAd(nativeAds.poll());
                    }
                } else {
                    nativeAds.poll();
                }
                if (!nativeAds.isEmpty()) {
                    trimNativeAds(isSync);
                }
            } else if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_sync_empty_request");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The monitor is posted after a fixed 5,000 ms. The timeout argument is handed to the monitor
     * and is not used as the delay.
     */
    public static void postRequestTimeout(long timeout, BaseAdLoader loader, String unitId) {
        mainHandler.postDelayed(new AdTimeoutMonitor(unitId, loader, timeout), 5000L);
    }

    /**
     * Same rule as trimFullscreenSpare, applied to the strategy pool. requestFullscreenInternal
     * calls it with isSync true before counting.
     */
    public static void trimFullscreenAds(boolean isSync) {
        try {
            if (fullscreenAds.size() > 0) {
                AdCacheEntity entity = fullscreenAds.peekFirst();
                if (entity != null) {
                    if (45 * 60 * 1000 <= (System.currentTimeMillis() - entity.getLoadTime())) {
                        getCompanyForUnit("Interstitial").destroyAd(fullscreenAds.poll());
                        if (isSync && fullscreenAds.isEmpty()) {
                            AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_sync_expired_request");
                        }
                    } else if (!entity.isUsed()) {
                        return;
                    } else {
                        getCompanyForUnit("Interstitial").destroyAd(fullscreenAds.poll());
                    }
                } else {
                    fullscreenAds.poll();
                }
                if (!fullscreenAds.isEmpty()) {
                    trimFullscreenAds(isSync);
                }
            } else if (isSync) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_fullscreen_sync_empty_request");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static int getFullscreenCount() {
        return fullscreenAds.size();
    }

    /**
     * Maps a platform to its loader singleton. It starts from AdMob, so any platform not listed in
     * the switch, or an exception from a getInstance call, yields AdMob.
     */
    public static BaseAdLoader getCompanyAdapter(@NonNull AdPlatform platform) {
        try {
            BaseAdLoader loader = AdmobLoader.getInstance();
            switch (platform) {
                case APPLOVIN:
                    loader = AppLovinAdProvider.getInstance();
                    break;
                case FB:
                    loader = FacebookAdLoader.getInstance();
                    break;
                case PANGLE:
                    loader = PangleAdProvider.getInstance();
                    break;
                case SELF:
                    loader = SelfAdsProvider.getInstance();
                    break;
                case ADMOB:
                    loader = AdmobLoader.getInstance();
                    break;
                default:
                    break;
            }
            return loader;
        } catch (Exception e) {
            return AdmobLoader.getInstance();
        }
    }

    /**
     * Matches the unit name case-insensitively, then takes the head of the server deque, else the
     * local deque, else the AdMob default; an unknown unit name yields AdMob. Example: an empty
     * server Interstitial deque and a local head that parses to APPLOVIN gives AppLovinAdProvider.
     */
    public static BaseAdLoader getCompanyForUnit(String unitId) {
        AdPlatformEntity entity;
        if ("Interstitial".equalsIgnoreCase(unitId)) {
            entity = serverInterstitials.peekFirst();
            if (entity == null) {
                entity = localInterstitials.peekFirst();
            }
            if (entity == null) {
                entity = defaultInterstitial;
            }
            return getCompanyAdapter(AdPlatform.parse(entity.getAdPlatform()));
        }
        if ("Native_advanced".equalsIgnoreCase(unitId)) {
            entity = serverNative.peekFirst();
            if (entity == null) {
                entity = localNative.peekFirst();
            }
            if (entity == null) {
                entity = defaultNative;
            }
            return getCompanyAdapter(AdPlatform.parse(entity.getAdPlatform()));
        }
        if ("Banner".equalsIgnoreCase(unitId)) {
            entity = serverBanner.peekFirst();
            if (entity == null) {
                entity = localBanner.peekFirst();
            }
            if (entity == null) {
                entity = defaultBanner;
            }
            return getCompanyAdapter(AdPlatform.parse(entity.getAdPlatform()));
        }
        return AdmobLoader.getInstance();
    }

    /**
     * Takes the head of nativeAds if there is one. When nothing was taken and the pool is empty,
     * it starts a live request and returns null, so the ad reaches listener. A taken ad at least
     * 45 minutes old is destroyed and the call repeats with withUI false, which keeps the
     * empty-pool event from being logged again. Example: pool [60 min, 5 min] destroys the first
     * ad and returns the second.
     */
    public static AdCacheEntity loadNativeAd(@NonNull Activity activity, @NonNull AdLoadListener listener, boolean withUI) {
        AdCacheEntity entity = null;
        try {
            if (nativeAds.size() > 0) {
                entity = nativeAds.poll();
            } else if (withUI) {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_sync_empty_request");
            }
            long now = System.currentTimeMillis();
            BaseAdLoader loader = getCompanyForUnit("Native_advanced");
            if (entity == null && nativeAds.isEmpty()) {
                loader.requestNative(activity, listener);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_sync_request");
            } else {
                if (entity == null || (45 * 60 * 1000 > (now - entity.getLoadTime()))) {
                    if (entity == null) {
                        loader.destroyAd(entity);
                        return loadNativeAd(activity, listener, false);
                    }
                } else {
                    AnalyticsLogger.getInstance().logSimpleEvent("ad_native_sync_expired_request");
                    loader.destroyAd(entity);
                    return loadNativeAd(activity, listener, false);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return entity;
    }

    /**
     * Only server banner entries whose platform parses to SELF are collected. Local banners are
     * not consulted, so the result is empty until server config has been applied.
     */
    public static List<AdPlatformEntity> getSelfPlatforms() {
        List<AdPlatformEntity> selfPlatforms = new ArrayList<>();
        if (!serverBanner.isEmpty()) {
            for (AdPlatformEntity entity : (Iterable<AdPlatformEntity>) serverBanner) {
                if (AdPlatform.parse(entity.getAdPlatform()).equals(AdPlatform.SELF)) {
                    selfPlatforms.add(entity);
                }
            }
        }
        return selfPlatforms;
    }

    /**
     * Facebook and a generic init task are posted after 3 s and 5 s. AdMob init runs on a worker
     * thread, and AppLovin's completion sets that provider's sdkInitialized flag. The bundled raw
     * ads JSON is parsed into the local lists on a worker, but only when forced or when all three
     * local lists are empty, and not while configLoading is set.
     */
    public static void initAds(Context context, boolean force) {
        ThreadUtils.postDelayed(new FbInitTask(context), 3000L);
        ThreadUtils.postDelayed(new AdInitTask(context), 5000L);
        ThreadUtils.execute(() -> AdmobLoader.getInstance().init(context));
        AppLovinSdk.initializeSdk(context, new AppLovinInitListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                AppLovinAdProvider.getInstance().sdkInitialized.set(true);
            }
        });
        ThreadUtils.execute(() -> {
            if ((force || (localInterstitials.isEmpty() && (localNative.isEmpty() && localBanner.isEmpty()))) && !configLoading) {
                configLoading = true;
                try {
                    String json = InputStreamUtils.getContentsAsString(
                            context.getResources().openRawResource(R.raw.ads), "utf-8");
                    List platforms = (List) JsonUtils.fromJsonType(json, new AdPlatformListType().getType());
                    setLocalPlatforms(platforms);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reset in finally so that a failed read or parse does not block later initAds
                    // calls.
                    configLoading = false;
                }
            }
        });
    }

    /**
     * Preloads an interstitial and a native ad with the loaders heading the lists at this point,
     * then refreshes the strategy. An exception at any step skips the remaining steps.
     */
    public static void initCompanies(Activity activity) {
        try {
            BaseAdLoader adapter = getCompanyForUnit("Interstitial");
            adapter.preloadInterstitial(activity);
            Timber.d("full-screen current ad company is : " + adapter.getClass().getSimpleName());
            BaseAdLoader nativeAdapter = getCompanyForUnit("Native_advanced");
            nativeAdapter.preloadNative(activity);
            Timber.d("native current ad company is : " + nativeAdapter.getClass().getSimpleName());
            loadAdStrategy();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void postLog(String msg) {
        ThreadUtils.execute(new MessageLogTask(msg));
    }

    /**
     * Used after a failed request. When the head's unit id matches the failed id
     * (case-insensitively) or no id is given, the head moves to the back, so the next request uses
     * the next platform. A head with another id is put back in front. Example: [X, Y] with X
     * failing gives [Y, X].
     */
    public static void rotateByUnitId(String unitId, SyncDeque<AdPlatformEntity> platforms) {
        if (!platforms.isEmpty()) {
            AdPlatformEntity entity = platforms.pollFirst();
            if (entity != null) {
                if (TextUtils.isEmpty(unitId)) {
                    platforms.addLast(entity);
                } else if (unitId.equalsIgnoreCase(entity.getUnitId())) {
                    platforms.addLast(entity);
                } else {
                    platforms.addFirst(entity);
                }
            }
        }
    }

    /**
     * If the unit list was fetched within the last hour and is cached in prefs, the cached list is
     * applied without forceUpdate and the flag is cleared. Otherwise a strategy name is picked
     * from the remote ad_strategy JSON array and getAdUnitList is called with
     * AdPlatformConfigCallback.
     */
    public static void loadAdStrategy() {
        String strategyName;
        try {
            if (fetchingPlatformConfig.get()) {
                return;
            }
            fetchingPlatformConfig.set(true);
            long lastFetchTime = PrefsHelper.getLong2("ad_company_get_time", 0L);
            // Example: a fetch 30 minutes ago is 1,800,000 ms, below 3,600,000, so the cached ids
            // are used. If nothing is cached, the method falls through to a fresh fetch.
            boolean expired = 3600000L < (System.currentTimeMillis() - lastFetchTime);
            if (!expired) {
                String pref = PrefsHelper.getString2("ad_info_current_unit_ids", null);
                if (!TextUtils.isEmpty(pref)) {
                    List platforms = (List) JsonUtils.fromJsonType(pref, new AdPlatformCacheListType().getType());
                    setServerPlatforms(platforms, false);
                    fetchingPlatformConfig.set(false);
                    return;
                }
            }
            String strategy = RemoteConfigManager.getInstance().getString("ad_strategy", "");
            // "default" remains when no entry matches.
            strategyName = "default";
            Timber.d("strategyConfig : " + strategy);
            // A broken strategy config keeps the name chosen so far and still requests the unit list.
            try {
                // The first pass matches an entry's tail to the locale country exactly, ignoring
                // case. Only when nothing matches does a second pass pick the first entry whose
                // tail contains the device id bucket. Example: country GB with entries [{tail:US},
                // {tail:gb, name:s1}] picks s1.
                JSONArray strategyArray = new JSONArray(strategy);
                String country = Locale.getDefault().getCountry();
                postLog("获取后台配置，当前地区为：" + country);
                boolean found = false;
                for (int i = 0; i < strategyArray.length(); i++) {
                    JSONObject json = strategyArray.optJSONObject(i);
                    if (json != null && json.optString("tail").equalsIgnoreCase(country)) {
                        strategyName = json.getString("name");
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    String bucket = AppUtils.getDeviceIdBucket();
                    for (int i = 0; i < strategyArray.length(); i++) {
                        JSONObject json = strategyArray.optJSONObject(i);
                        if (json != null && json.optString("tail").contains(bucket)) {
                            strategyName = json.getString("name");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // fall through with the current strategy name
            }
        } catch (Exception e) {
            // An exception before a name is chosen, such as a failed prefs read or cache parse,
            // clears the flag and skips the request.
            fetchingPlatformConfig.set(false);
            return;
        }
        try {
            Timber.d("getAdPlatform...strategyName: ---- " + strategyName);
            ApiClient.getInstance().getAdUnitList(strategyName, new AdPlatformConfigCallback());
            // The request is made whether or not the network is available. Only the analytics
            // event depends on it.
            if (NetworkUtil.isNetworkAvailable(MyApplication.getDatabaseContext())) {
                AnalyticsLogger.getInstance().logSimpleEvent("ad_platform_config_req");
            }
        } catch (Exception e) {
            fetchingPlatformConfig.set(false);
        }
    }
}
