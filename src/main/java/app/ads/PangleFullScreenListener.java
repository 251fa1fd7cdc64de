package app.ads;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elrerix.cleaner.entity.AdCacheEntity;

import u1.a.b;

public class PangleFullScreenListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final AdDisplay listener;
    public final AdCacheEntity entity;

    public PangleFullScreenListener(PangleAdProvider company, AdDisplay listener, AdCacheEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void onAdShow() {
        b.h("pangle").a("onAdShow...");
        this.listener.reportClick(AdPlatform.PANGLE.toString(), this.entity.getUnitIdSuffix());
    }

    @Override
    public void onAdVideoBarClick() {
        b.h("pangle").a("onAdVideoBarClick...");
    }

    @Override
    public void onAdClose() {
        b.h("pangle").a("onAdClose...");
        this.listener.dismiss();
    }

    @Override
    public void onVideoComplete() {
        b.h("pangle").a("onVideoComplete...");
    }

    @Override
    public void onSkippedVideo() {
        b.h("pangle").a("onSkippedVideo...");
    }
}
