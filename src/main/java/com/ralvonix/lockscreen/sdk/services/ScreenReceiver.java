/*
 * Forwards screen broadcasts to the service given at construction. Screen-off calls onScreenEvent,
 * screen-on calls onLockScreenDisplayed, and any other action is ignored.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off shows the overlay lock screen; screen on records that it was displayed.
 */
class ScreenReceiver extends BroadcastReceiver {
    final LockScreenActivityService service;

    ScreenReceiver(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is never null-checked here, so the receiver must be built with one before it
        // is registered.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.onScreenEvent();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.onLockScreenDisplayed();
        }
    }
}
