/*
 * Click handler for an ad's dislike view; it keeps the SDK dislike dialog it was built with and
 * writes a debug log line when clicked.
 */
package app.ad.nativeview;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class DislikeClickListener implements View.OnClickListener {

    public final TTAdDislike dislikeDialog;

    public DislikeClickListener(NativeAdRenderer nativeAdRenderer, TTAdDislike dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    @Override
    public void onClick(View v) {
        // A null dialog, which setupDislike passes when the ad has none, makes the click do
        // nothing.
        if (dislikeDialog != null) {
            timber.log.Timber.tag("pangle").d("click native ad dislike btn...");
        }
    }
}
