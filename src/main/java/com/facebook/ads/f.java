/*
 * Returns the show config produced by the builder's build_2 method.
 */
package com.facebook.ads;

public abstract class f {
    public static FullScreenAd.ShowAdConfig $default$build(RewardedInterstitialAd.RewardedInterstitialAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
