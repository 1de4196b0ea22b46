/*
 * Gives the lock screen activity the AdCacheService binder when the binding connects, and sets it
 * back to null on disconnect. Code that reads the activity's adCacheBinder must treat null as not
 * connected.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvonix.lockscreen.sdk.services.AdCacheService;

class AdCacheConnection implements ServiceConnection {
	final LockScreenActivity activity;

	AdCacheConnection(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		activity.adCacheBinder = (AdCacheService.AdCacheBinder)service;
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		activity.adCacheBinder = null;
	}
}
