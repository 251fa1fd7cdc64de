/*
 * Returns the show config produced by the builder's build_2 method.
 */
package com.facebook.ads;

public abstract class h {
    public static FullScreenAd.ShowAdConfig $default$build(RewardedVideoAd.RewardedVideoAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
