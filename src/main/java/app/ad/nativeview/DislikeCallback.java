/*
 * Receives the ad SDK's dislike-dialog events; every callback body is empty, so selecting,
 * cancelling or refusing an item has no effect here.
 */
package app.ad.nativeview;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    public DislikeCallback(NativeAdRenderer nativeAdRenderer) {
    }

    @Override
    public void onSelected(int position, String value) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }
}
