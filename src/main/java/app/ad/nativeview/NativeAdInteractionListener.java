/*
 * Receives click, creative-click and impression callbacks from the ad SDK for a native ad that
 * renderAd registered, and only writes a debug log line for each.
 */
package app.ad.nativeview;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

public class NativeAdInteractionListener implements TTNativeAd.AdInteractionListener {
    public NativeAdInteractionListener(NativeAdRenderer nativeAdRenderer) {
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        timber.log.Timber.tag("pangle").d("native-ad, onAdClicked...");
    }

    /**
     * Fires for clicks on the creative views, which renderAd limits to the call-to-action button.
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        timber.log.Timber.tag("pangle").d("native-ad, onAdCreativeClick...");
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        timber.log.Timber.tag("pangle").d("native-ad, onAdShow...");
    }
}
