/*
 * Keeps LockScreenActivityService.adCacheBinder in step with the AdCacheService binding. The
 * binder is set on connect and reset to null on disconnect, so code in the service must null-check
 * it before each use.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AdCacheConnection implements ServiceConnection {
    final LockScreenActivityService service;

    AdCacheConnection(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.adCacheBinder = (AdCacheService.AdCacheBinder) binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.adCacheBinder = null;
    }
}
