// Stand-in for AppLovin MAX (not served here): maps native ad assets to view ids (accepted, not used).
package com.applovin.mediation.nativeAds;

/**
 * Builder drops every id, so build gives an empty binder; AppLovin MAX's binder keeps them.
 */
public class MaxNativeAdViewBinder {
    MaxNativeAdViewBinder() {
    }

    public static class Builder {
        public Builder(int layoutResourceId) {
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder();
        }
    }
}
