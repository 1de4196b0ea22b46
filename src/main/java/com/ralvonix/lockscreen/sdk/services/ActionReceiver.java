/*
 * Forwards every broadcast it receives to the owning LockScreenActivityService's handleAction,
 * which decides from the intent's action whether the overlay closes.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    final LockScreenActivityService service;

    ActionReceiver(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.handleAction(intent);
    }
}
