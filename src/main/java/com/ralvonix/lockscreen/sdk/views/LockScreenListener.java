/*
 * Defines a listener that is handed a LockScreenContainer and gets update broadcasts; the nested
 * receiver forwards the action and extras of each matching broadcast to it. Register the receiver
 * in code with createIntentFilter, because ACTION_TIME_TICK, sent once a minute, reaches only
 * receivers registered at runtime.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public interface LockScreenListener {
    public void setContainer(LockScreenContainer container);

    public void onUpdate(String action, Bundle extras);

    public static class ScreenUpdateReceiver extends BroadcastReceiver {
        private static final String TAG = ScreenUpdateReceiver.class.getSimpleName();
        private LockScreenListener listener;

        public ScreenUpdateReceiver(LockScreenListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the action again means the receiver ignores other actions even if it is
            // registered with a wider filter.
            if ("LOCKSCREEN_CUSTOM_VIEW_UPDATE".equals(intent.getAction())
                    || Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (listener != null) {
                    listener.onUpdate(intent.getAction(), intent.getExtras());
                }
            }
        }

        public static IntentFilter createIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction("LOCKSCREEN_CUSTOM_VIEW_UPDATE");
            return filter;
        }
    }
}
