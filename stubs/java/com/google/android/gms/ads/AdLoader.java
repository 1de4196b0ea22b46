/* Stand-in for the Google Mobile Ads SDK's AdLoader and its Builder. Nothing is fetched: loadAd hands
 * the template listener at once a plain custom-template ad for the ad unit it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class AdLoader {
    public static class Builder {
        private final String adUnitId;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                                           Object clickListener) {
            // The click listener is dropped in this stub, so no custom click ever reaches it.
            this.templateId = templateId;
            this.templateListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are ignored in this stub.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored in this stub, and each call hands out a new ad.
        if (builder.templateListener != null) {
            builder.templateListener.onCustomTemplateAdLoaded(
                    new NativeCustomTemplateAd(builder.adUnitId, builder.templateId));
        }
        if (builder.adListener != null) builder.adListener.onAdLoaded();
    }
}
