/*
 * Receives the Pangle SDK init result and stores it in the provider's sdkInitialized flag, true on
 * success and false on failure, and logs each outcome through Timber and AdManager.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import timber.log.Timber;

public class PangleInitCallback implements TTAdSdk.InitCallback {

    public final PangleAdProvider pangleLoader;

    public PangleInitCallback(PangleAdProvider loader) {
        this.pangleLoader = loader;
    }

    @Override
    public void fail(int code, String message) {
        Timber.e("TTAdSdk(pangle) init failed. reason = " + message);

        // A failure sets the flag to false even if an earlier init had set it to true.
        this.pangleLoader.sdkInitialized.set(false);
        AdManager.postLog("Pangle初始化失败");
    }

    @Override
    public void success() {
        Timber.d("TTAdSdk(pangle) init succeeded");

        this.pangleLoader.sdkInitialized.set(true);
        AdManager.postLog("Pangle初始化完成");
    }
}
