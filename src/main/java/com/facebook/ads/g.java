/*
 * Static helpers that forward build and withBid calls on a rewarded video load-config builder to
 * build_2 and withBid_2, returning their results unchanged.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public abstract class g {
    @Benchmark(warnAtMillis = 1, failAtMillis = 5)
    public static Ad.LoadAdConfig $default$build(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder) {
        return builder.build_2();
    }

    @Benchmark(warnAtMillis = 1, failAtMillis = 5)
    public static Ad.LoadConfigBuilder $default$withBid(RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }
}
