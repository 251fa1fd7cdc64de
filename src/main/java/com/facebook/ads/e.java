/*
 * Static helpers that forward build and withBid calls on a rewarded interstitial load-config
 * builder to its build_2 and withBid_2 methods, returning their results unchanged.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public abstract class e {
    @Benchmark(warnAtMillis = 1, failAtMillis = 5)
    public static Ad.LoadAdConfig $default$build(RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder) {
        return builder.build_2();
    }

    @Benchmark(warnAtMillis = 1, failAtMillis = 5)
    public static Ad.LoadConfigBuilder $default$withBid(RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }
}
