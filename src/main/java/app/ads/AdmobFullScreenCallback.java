/*
 * Relays AdMob fullscreen content events for one cached ad to an optional AdDisplay listener. When
 * the ad shows, the listener gets the AdMob platform name and the ad's unit id suffix. Dismissal
 * and show failure both call dismiss. The loader argument is accepted but not stored.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.elrerix.cleaner.entity.AdCacheEntity;

import timber.log.Timber;

public class AdmobFullScreenCallback extends FullScreenContentCallback {
    public final AdDisplay listener;
    public final AdCacheEntity entity;

    public AdmobFullScreenCallback(AdmobLoader loader, AdDisplay listener, AdCacheEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        Timber.tag("admob").d("onAdDismissedFullScreenContent...");
        if (this.listener != null) {
            this.listener.dismiss();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        super.onAdFailedToShowFullScreenContent(error);
        Timber.tag("admob").e("onAdFailedToShowFullScreenContent...domain: %s, code: %d, message: %s", error.getDomain(), error.getCode(), error.getMessage());
        // A failure whose message says the ad was already shown calls pollUsedFullscreenSpare,
        // which drops the spare head only if it is marked used. The check matches the SDK's
        // message text.
        if (error.getMessage().contains("The ad has already been shown")) {
            AdManager.pollUsedFullscreenSpare();
        }
        if (this.listener != null) {
            this.listener.dismiss();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Timber.tag("admob").d("onAdImpression...");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        Timber.tag("admob").d("onAdShowedFullScreenContent...");
        if (this.listener != null) {
            this.listener.onAdShown(AdPlatform.ADMOB.toString(), this.entity.getUnitIdSuffix());
        }
    }
}
