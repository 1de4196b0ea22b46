/*
 * Background work for DelayedWarmReceiver: after a fixed wait, it triggers
 * AdCacheService.processAdQueue through the receiver's service, but only when NetworkUtils reports
 * the device online. When offline, the run simply ends with no retry.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralvonix.lockscreen.sdk.helper.NetworkUtils;

class WarmCacheTask implements Runnable {
    final DelayedWarmReceiver receiver;
    final Context context;

    WarmCacheTask(DelayedWarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // Wait a minute before checking connectivity
        try {
            // This blocks only the thread started by DelayedWarmReceiver. If the thread is
            // interrupted, the error is logged and the connectivity check runs early.
            Thread.sleep(DateUtils.MINUTE_IN_MILLIS);
        } catch (InterruptedException e) {
            Log.e(AdCacheService.TAG, e.getMessage(), e);
        }

        // Process the ad queue only when online
        if (NetworkUtils.isOnline(context)) {
            receiver.service.processAdQueue();
        }
    }
}
