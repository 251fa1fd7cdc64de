/*
 * A BaseAdLoader variant that issues no requests and shows nothing, so any AdLoadListener or
 * AdDisplay handed to it is never called back.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.entity.AdCacheEntity;

import timber.log.Timber;

/**
 * SelfAdsProvider —— 自广告提供者
 *
 * <p>所有加载与展示方法均为空实现。</p>
 */
public class SelfAdsProvider extends BaseAdLoader {

    public SelfAdsProvider() {
        // Timber.tag only sets a tag for the next log call on this thread. Nothing is logged here,
        // so the tag applies to whatever Timber call follows.
        Timber.tag("self_ads");
    }

    /**
     * Returns the instance held by SelfAdsHolder.
     */
    public static SelfAdsProvider getInstance() {
        return SelfAdsHolder.instance;
    }

    @Override
    public void requestInterstitial(Activity activity, AdLoadListener callback, boolean fromLocal) {
    }

    @Override
    public void requestNative(Activity activity, AdLoadListener callback) {
    }

    @Override
    public void requestAppOpen(Activity activity, @NonNull AdLoadListener callback) {
    }

    @Override
    public void showAd(Activity activity, AdCacheEntity cache, @Nullable AdDisplay callback, boolean isSync) {
    }

    @Override
    public void preloadInterstitial(Activity activity) {
        // 空实现
    }

    @Override
    public void preloadNative(Activity activity) {
        // 空实现
    }

    @Override
    public void destroyAd(AdCacheEntity cache) {
        // 空实现
    }
}
