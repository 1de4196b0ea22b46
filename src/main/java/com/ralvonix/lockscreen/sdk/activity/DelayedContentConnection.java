/*
 * Stores the DelayedContentOpenService binder on the activity while the service is connected and
 * clears it on disconnect. handleUnlock skips opening content whenever that field is null.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService;

class DelayedContentConnection implements ServiceConnection {
	final LockScreenActivity activity;

	DelayedContentConnection(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		activity.delayedContentBinder = (DelayedContentOpenService.ContentBinder)service;
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		activity.delayedContentBinder = null;
	}
}
