// Stand-in for Pangle (not served here): feed (native) ad type; none is ever loaded.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
