/* Stand-in for the Google Mobile Ads SDK's NativeAdOptions and its Builder. */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignored here; the SDK's Builder keeps every option set.
         */
        public Builder setImageOrientation(int imageOrientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
