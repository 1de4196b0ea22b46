/*
 * Hands every broadcast it receives to the activity's handleIntent with no action check of its
 * own, so its registration filter alone decides what arrives.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockScreenActionReceiver extends BroadcastReceiver {
	final LockScreenActivity activity;

	LockScreenActionReceiver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override public void onReceive(Context context, Intent intent) {
		activity.handleIntent(intent);
	}
}
