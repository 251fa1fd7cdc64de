// Stand-in for AppLovin MAX (not served here): a plain FrameLayout; the binder's layout is not inflated.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
    }

    public void recycle() {
    }
}
