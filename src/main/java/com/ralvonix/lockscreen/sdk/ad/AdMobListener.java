package com.ralvonix.lockscreen.sdk.ad;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.k;

/**
 * Forwards AdMob callbacks to the renderer. Only a() does anything beyond calling the superclass.
 */
class AdMobListener extends a_2 {

    /*
        Members
     */

    final AdRenderer renderer;
    final k adView;

    /*
        Constructor
     */

    AdMobListener(AdRenderer renderer, k adView) {
        this.renderer = renderer;
        this.adView = adView;
    }

    /*
        AdMob Listeners
     */

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void a(int i) {
        super.a(i);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void a() {
        super.a();
        // Engagement is reported with the application context and the reason "unlock".
        renderer.onEngage(adView.getContext().getApplicationContext(), "unlock");
    }

    @Override
    public void b() {
        super.b();
    }
}
