/*
 * A delayed task that releases a loader's in-flight flag for one request type when that request
 * never reported completion. It acts only if its requestId still equals the loader's current
 * counter for "Interstitial" or "Native_advanced". As a result, a monitor left over from an older
 * request cannot clear the flag of a newer one. Any other adType does nothing.
 */
package app.ads;

// 其实就是对取消的控制
public class AdTimeoutMonitor implements Runnable {

    public final String adType;
    public final long requestId;
    public final BaseAdLoader loader;

    public AdTimeoutMonitor(String adType, BaseAdLoader loader, long requestId) {
        this.adType = adType;
        this.loader = loader;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if ("Interstitial".equals(adType)) {
            AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----全屏广告--开始...");
        } else if ("Native_advanced".equals(adType)) {
            AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----原生广告--开始...");
        }
        if ("Interstitial".equals(adType)) {
            // Example: the monitor was created with id 3, and a later request raised the counter
            // to 4. The ids differ, so it returns and leaves request 4's flag alone.
            if (requestId != loader.interstitialRequestCount.get()) {
                AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----全屏广告--当前请求次数不一致--cancel");
                return;
            }
            // If the flag is still true, neither a load nor an error callback has cleared it.
            // Resetting it lets the next request pass the loader's in-flight check.
            if (loader.interstitialLoading.get()) {
                //表示服务器没有返回"完成或者错误"，下个广告请求将被允许
                loader.interstitialLoading.set(false);
                AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----全屏广告--下个请求将被允许");
            }
        } else if ("Native_advanced".equals(adType)) {
            if (requestId != loader.nativeRequestCount.get()) {
                AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----原生广告--当前请求次数不一致--cancel");
                return;
            }

            if (loader.nativeLoading.get()) {
                loader.nativeLoading.set(false);
                AdManager.postLog("5秒监控请求" + loader.getClass().getSimpleName() + "----原生广告--下个请求将被允许");
            }
        }
    }
}
