/*
 * Any action other than screen off, view-ad and unlock is ignored; the re-sent broadcasts carry no
 * target package.
 */
package com.ralvonix.lockscreen.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvonix.lockscreen.sdk.views.LockScreenLauncher;

/**
 * Shows the lock screen when the screen goes off, and hands the lock screen's own unlock and
 * view-ad broadcasts to the showing lock screen as its close and engage actions.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    /** LockScreenService hands on its debug mode; the receiver keeps no state of its own. */
    public void setAdPending(boolean adPending) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The system delivers screen-off only to receivers registered at run time, not to ones
        // declared in the manifest.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockScreenLauncher.launch(context);
        } else if ("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_VIEW_AD".equals(action)) {
            context.sendBroadcast(new Intent("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_ENGAGE_AD"));
        } else if ("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_UNLOCK".equals(action)) {
            // DelayedContentOpenService listens for the same unlock action, so one unlock closes
            // the UI here and opens pending content there.
            context.sendBroadcast(new Intent("com.ralvonix.lockscreen.sdk.receivers.LOCKSCREEN_CLOSE_UI"));
        }
    }
}
