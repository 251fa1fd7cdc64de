/*
 * Static helpers that take a native ad load-config builder and return the result of its build_2()
 * or withBid_2(bid) unchanged.
 */
package com.facebook.ads;

import com.facebook.ads.internal.bench.Benchmark;

public abstract class d {
    @Benchmark(warnAtMillis = 1, failAtMillis = 5)
    public static Ad.LoadAdConfig $default$build(NativeAdBase.NativeAdLoadConfigBuilder builder) {
        return builder.build_2();
    }

    public static Ad.LoadConfigBuilder $default$withBid(NativeAdBase.NativeAdLoadConfigBuilder builder, String bid) {
        return builder.withBid_2(bid);
    }
}
