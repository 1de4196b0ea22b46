/*
 * Runs on the main thread after a successful ad load. It replaces the whole pager content with a
 * single AdRenderer around the ad, then reports a retry-on-empty-cache event tagged "success".
 */
package com.ralvonix.lockscreen.sdk.services;

import com.pelsatro.ads.NativeAd;
import com.ralvonix.lockscreen.sdk.ad.AdRenderer;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class AdLoadedTask implements Runnable {
    final AdLoadCallback parent;
    final NativeAd ad;

    AdLoadedTask(AdLoadCallback parent, NativeAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void run() {
        parent.service.showItems(new AdRenderer(ad));
        CounterEventSender.sendRetryingOnEmptyCache(parent.service, "success");
    }
}
