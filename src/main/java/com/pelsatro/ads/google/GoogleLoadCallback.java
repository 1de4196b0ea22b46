/*
 * Hands a loaded custom-template ad to the caller as a GoogleNativeAd and resets the shared
 * failure count. A null ad is reported as error -1 and counted as one of the five failures that
 * start a cooldown.
 */
package com.pelsatro.ads.google;

import android.util.Log;

import com.pelsatro.ads.AdLoadListener;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

final class GoogleLoadCallback implements NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {

    final AdLoadListener callback;

    GoogleLoadCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd templateAd) {
        if (templateAd != null) {
            GoogleNativeAd ad = new GoogleNativeAd(templateAd);
            callback.onAdLoaded(ad);
            // Reset after the caller has the ad, so a single success clears any failures recorded
            // earlier.
            GoogleAdapter.failureCount.set(0);
        } else {
            Log.e(GoogleAdapter.TAG, "Failed to load ad (ad null)");
            callback.onError(-1);
            GoogleAdapter.failureCount.incrementAndGet();
        }
    }
}
