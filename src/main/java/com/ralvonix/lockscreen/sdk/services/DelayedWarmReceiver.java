/*
 * On any broadcast it receives, it starts a new background thread that runs WarmCacheTask with the
 * application context.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DelayedWarmReceiver extends BroadcastReceiver {
    final AdCacheService service;

    DelayedWarmReceiver(AdCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this onReceive call, so the task can still use it after
        // its long wait.
        final Context ctx = context.getApplicationContext();
        new Thread(new WarmCacheTask(this, ctx)).start();
    }
}
