/*
 * Routes AdMob express-ad events back to the owning AdRenderer, holding the express view so a
 * callback can reach a Context through it.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Forwards AdMob callbacks to the renderer. Only onAdOpened does anything beyond calling the superclass.
 */
class AdMobListener extends AdListener {

    /*
        Members
     */

    final AdRenderer renderer;
    final NativeExpressAdView adView;

    /*
        Constructor
     */

    AdMobListener(AdRenderer renderer, NativeExpressAdView adView) {
        this.renderer = renderer;
        this.adView = adView;
    }

    /*
        AdMob Listeners
     */

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Uses the view's application context rather than the view's own, and always passes the
        // fixed reason "unlock", so opening the ad counts as an engagement through
        // AdRenderer.onEngage.
        renderer.onEngage(adView.getContext().getApplicationContext(), "unlock");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
