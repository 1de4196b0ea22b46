/*
 * Runs on the main thread after a failed ad load: it empties the content pager, then reports a
 * retry-on-empty-cache event tagged "failure".
 */
package com.ralvonix.lockscreen.sdk.services;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class AdLoadFailedTask implements Runnable {
    final AdLoadCallback parent;

    AdLoadFailedTask(AdLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.clearContent();
        CounterEventSender.sendRetryingOnEmptyCache(parent.service, "failure");
    }
}
