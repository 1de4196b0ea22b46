/*
 * Runs on the UI thread after an ad request fails. It tells the activity the content changed with
 * no new ad, then reports a retry-on-empty-cache event marked failure.
 */
package com.ralvonix.lockscreen.sdk.helper;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class AdLoadFailureTask implements Runnable {
    final AdLoadCallback parent;

    AdLoadFailureTask(AdLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Notify new content without displaying any ad.
        parent.adLoader.activity.notifyContentChanged();

        CounterEventSender.sendRetryingOnEmptyCache(parent.adLoader.activity.getApplicationContext(),
                "failure");
    }
}
