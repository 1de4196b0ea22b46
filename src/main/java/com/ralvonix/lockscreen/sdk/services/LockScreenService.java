/*
 * Long-running service that registers LockScreenReceiver for screen-off and the SDK's lock, unlock
 * and view-ad actions, limited to senders holding the SDK action permission. At creation it starts
 * AdCacheService with WARM_CACHE_NOW set. Each start command sets the receiver's pending-ad flag
 * from the DEBUG_MODE extra, which defaults to false.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.receivers.LockScreenReceiver;

public class LockScreenService extends Service {
	LockScreenReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("LockScreenService", "onCreate()");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_LOCK");
		filter.addAction("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_UNLOCK");
		filter.addAction("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_VIEW_AD");
		
		// Priority only affects ordered broadcasts, where receivers with higher priority get them
		// first.
		filter.setPriority(999);
		
		screenReceiver = new LockScreenReceiver();
		
		registerReceiver(screenReceiver, filter, LockScreenManager.getActionPermission(this), null);
		Intent cacheService = new Intent(this, AdCacheService.class);
		cacheService.putExtra("WARM_CACHE_NOW", true);
		startService(cacheService);
	}
	
	@Override
	public void onDestroy() {
		Log.d("LockScreenService", "onDestroy()");
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LockScreenService", "onStartCommand()");

		// A sticky restart delivers a null intent, which leaves the receiver's pending flag
		// unchanged.
		if (intent != null) {
			boolean debugMode = intent.getBooleanExtra("DEBUG_MODE", false);
			screenReceiver.setAdPending(debugMode);
		}

		return START_STICKY;
	}

}
