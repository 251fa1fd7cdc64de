// Stand-in for Pangle (not served here): initialisation reports success at once; every load answers "no ad" (20001), no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final int NO_AD = 20001;

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
                    if (listener == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(NO_AD, "No ad fill");
                        }
                    });
                }

                @Override
                public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
                    if (listener == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(NO_AD, "No ad fill");
                        }
                    });
                }
            };
        }
    };

    private TTAdSdk() {
    }

    /**
     * Context and config are unused here and fail is never called, while Pangle's init uses both
     * and can fail.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
