/*
 * Passes AdMob load events for one express ad view to the caller's AdLoadListener. On success it
 * wraps that same view in an AdMobNativeAd, and on failure it passes on the raw error code.
 */
package com.pelsatro.ads.admob;

import com.pelsatro.ads.AdLoadListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

final class AdMobListener extends AdListener {

    final AdLoadListener listener;

    final NativeExpressAdView adView;

    AdMobListener(AdLoadListener listener, NativeExpressAdView adView) {
        this.listener = listener;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The loaded view is wrapped as it is, and AdMobNativeAd.createView hands back this same
        // instance.
        AdMobNativeAd ad = new AdMobNativeAd(adView);
        listener.onAdLoaded(ad);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        listener.onError(errorCode);
    }
}
