package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.elrerix.cleaner.entity.AdCacheEntity;

import u1.a.b;

public class AdmobFullScreenCallback extends FullScreenContentCallback {
    public final AdDisplay listener;
    public final AdCacheEntity entity;

    public AdmobFullScreenCallback(AdmobLoader company, AdDisplay listener, AdCacheEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        b.h("admob").a("onAdDismissedFullScreenContent...");
        if (this.listener != null) {
            this.listener.dismiss();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        super.onAdFailedToShowFullScreenContent(error);
        b.h("admob").c("onAdFailedToShowFullScreenContent...domain: %s, code: %d, message: %s", error.getDomain(), error.getCode(), error.getMessage());
        if (error.getMessage().contains("The ad has already been shown")) {
            AdManager.pollUsedFullscreenSpare();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        b.h("admob").a("onAdImpression...");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        b.h("admob").a("onAdShowedFullScreenContent...");
        if (this.listener != null) {
            this.listener.reportClick(AdPlatform.ADMOB.toString(), this.entity.getUnitIdSuffix());
        }
    }
}
