/*
 * Listens to an Admob native ad request's lifecycle. Only a failed load changes state; the other
 * overrides forward to the superclass and at most log. A failure clears the loader's nativeLoading
 * flag and rotates the failing unit id in the server or local native list, chosen by localFlag. It
 * then passes the error code and message to the optional listener.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.AnalyticsLogger;
import timber.log.Timber;

/**
 * AdmobNativeListener —— 原生广告加载回调（AdListener 版本）
 *
 * 职责：
 * 1. 处理 Admob AdListener 风格的原生广告加载失败回调
 * 2. 输出详细的错误日志（domain / code / message）
 * 3. 轮换广告位 + 通知外部 onError
 */
public class AdmobNativeListener extends AdListener {

    private final AdmobLoader manager;
    private final String adUnitId;
    private final boolean localFlag;
    private final AdLoadListener callback;
    private final long startTime;

    public AdmobNativeListener(AdmobLoader manager, String unitId, boolean fromLocal, AdLoadListener callback) {
        this.manager = manager;
        this.adUnitId = unitId;
        this.localFlag = fromLocal;
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Timber.tag("admob").i("native-onAdClicked..." );
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Measured from listener construction and taken before the superclass call, so the logged
        // seconds cover the whole request.
        long loadDeltaMillis = System.currentTimeMillis() - startTime;
        super.onAdFailedToLoad(loadAdError);
        Timber.tag("admob").e("native-onAdFailedToLoad---domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
        AdManager.postLog("Admob请求原生广告--失败----原生广告id为:" + adUnitId + "--" + loadDeltaMillis / 1000F);
        manager.recordLoadTime(loadDeltaMillis, "Native_advanced", false);
        // Cleared before the listener is notified, so the flag is already false when onError runs.
        manager.nativeLoading.set(false);
        if (!localFlag) {
            AdManager.rotateByUnitId(adUnitId, AdManager.serverNative);
        } else {
            AdManager.rotateByUnitId(adUnitId, AdManager.localNative);
        }
        if (this.callback != null) {
            this.callback.onError(loadAdError.getCode(), loadAdError.getMessage());
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_request_faild");
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // Logged without the admob tag, unlike the other callbacks here.
        Timber.i("onAdImpression...");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Timber.tag("admob").i("native-onAdLoaded..." );
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

}
