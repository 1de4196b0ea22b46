/*
 * Runs on the UI thread after an ad request succeeds. It offers the ad to AdLoader.setCurrentAd,
 * which may refuse it.
 */
package com.ralvonix.lockscreen.sdk.helper;

import com.pelsatro.ads.NativeAd;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class AdLoadSuccessTask implements Runnable {

    final AdLoadCallback parent;

    final NativeAd ad;

    AdLoadSuccessTask(AdLoadCallback parent, final NativeAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void run() {

        // Save ad and dispatch an event to LockScreenActivity
        // on the main thread.
        parent.adLoader.setCurrentAd(ad);

        // The success event is sent whether setCurrentAd accepted the ad or refused it.
        CounterEventSender.sendRetryingOnEmptyCache(parent.adLoader.activity.getApplicationContext(),
                "success");
    }
}
