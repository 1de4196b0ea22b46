/*
 * Tracks the DelayedContentOpenService binder for LockScreenActivityService. delayedBinder is set
 * on connect and reset to null on disconnect; handleEngageAd checks it for null before handing
 * over an engaged item.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DelayedContentConnection implements ServiceConnection {
    final LockScreenActivityService service;

    DelayedContentConnection(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.delayedBinder = (DelayedContentOpenService.ContentBinder) binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.delayedBinder = null;
    }
}
