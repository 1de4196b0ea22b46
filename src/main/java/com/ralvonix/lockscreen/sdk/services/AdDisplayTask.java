/*
 * Runnable that records one impression on the NativeAd it was given when run; run never uses the
 * AdCacheService it holds.
 */
package com.ralvonix.lockscreen.sdk.services;

import com.pelsatro.ads.NativeAd;

class AdDisplayTask implements Runnable {
    final AdCacheService service;
    final NativeAd ad;

    AdDisplayTask(AdCacheService service, NativeAd ad) {
        this.service = service;
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.recordImpression();
    }
}
