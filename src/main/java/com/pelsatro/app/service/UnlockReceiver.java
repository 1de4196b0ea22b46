/*
 * Receiver that reports the DelayedAdOpenService's pending ad as opened, together with its pending
 * placement, both read straight from the service's fields.
 */
package com.pelsatro.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On unlock, opens the ad the service holds.
 */
class UnlockReceiver extends BroadcastReceiver {
    final DelayedAdOpenService service;

    UnlockReceiver(DelayedAdOpenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or no pending ad, does nothing.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && service.pendingAd != null) {
            service.reportAdOpened(context, service.pendingAd, service.pendingPlacement);
        }
    }
}
