package com.pelsatro.ads.admob;

import com.pelsatro.ads.AdLoadListener;
import com.google.android.gms.ads.k;

/**
 * Adapts load results for one view to the shared AdLoadListener.
 */
final class AdMobListener extends com.google.android.gms.ads.a_2 {

    final AdLoadListener listener;

    final k adView;

    AdMobListener(AdLoadListener listener, k adView) {
        this.listener = listener;
        this.adView = adView;
    }

    @Override
    public void b() {
        // The superclass callback runs before the result is forwarded.
        super.b();
        // Wraps the same view instance that was passed in at construction.
        AdMobNativeAd ad = new AdMobNativeAd(adView);
        listener.onAdLoaded(ad);
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        listener.onError(errorCode);
    }
}
