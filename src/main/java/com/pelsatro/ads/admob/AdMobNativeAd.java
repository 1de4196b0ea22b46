package com.pelsatro.ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Exposes an already loaded view as a NativeAd.
 */
public class AdMobNativeAd extends NativeAd {
    private static final String TAG = AdMobNativeAd.class.getSimpleName();

    private NativeExpressAdView adView;

    public AdMobNativeAd(NativeExpressAdView adView) {
        this.adView = adView;
    }

    @Override
    public View createView(Context context) {
        // Returns the same instance on every call and ignores the context. An Android view can
        // have only one parent, so it is removed from its old parent before it is attached again.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    @Override
    public String getProviderName() {
        // Matches AdMobAdapter.AD_SOURCE.
        return "admob_express";
    }

    @Override
    public String getAdType() {
        return "AdMobExpressAd";
    }

    @Override
    public void recordImpression() {
        // do nothing
    }

    @Override
    public boolean isReady() {
        // Reports expired for every instance.
        return true;
    }

    @Override
    public void performClick(Context context, String deepLink) {
        // do nothing
    }

    @Override
    public void preload(Context context) {
        // do nothing
    }

    @Override
    public void registerView(View nativeAdView) {
    }

    @Override
    public int getPriority() {
        // Fixed value that does not read the stored priority.
        return 2;
    }
}
