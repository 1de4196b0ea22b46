/*
 * Receives the outcome of an AdLoader request and moves it onto the main thread as a task:
 * AdLoadedTask on success, AdLoadFailedTask on error. The error code itself is dropped.
 */
package com.ralvonix.lockscreen.sdk.services;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.NativeAd;

class AdLoadCallback implements AdLoadListener {
    final LockScreenActivityService service;

    AdLoadCallback(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onAdLoaded(final NativeAd ad) {
        // Perform this on the main UI thread please
        service.postToMain(new AdLoadedTask(this, ad));
    }

    @Override
    public void onError(int errorCode) {
        // Perform this on the main UI thread please
        service.postToMain(new AdLoadFailedTask(this));
    }
}
