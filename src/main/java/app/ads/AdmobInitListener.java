/*
 * When the SDK reports completion, marks the AdMob loader's SDK as initialized and posts a log
 * message. The per-adapter initialization status is not inspected.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import timber.log.Timber;

public class AdmobInitListener implements OnInitializationCompleteListener {

    public final AdmobLoader loader;

    public AdmobInitListener(AdmobLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Timber.tag("admob").d("AdmobSdk init succeeded");
        this.loader.sdkInitialized.set(true);
        AdManager.postLog("Admob初始化完成");
    }
}
