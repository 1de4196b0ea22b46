package com.pelsatro.app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelsatro.app.service.NotificationIntentService;

public class GoogleCloudMessagingReceiver extends WakefulBroadcastReceiver {
    /**
     * Forwards every received intent to NotificationIntentService while a wake lock is held. The
     * service has to call completeWakefulIntent to release that lock.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that NotificationIntentService will handle the intent.
        ComponentName cn = new ComponentName(context.getPackageName(),
                                             NotificationIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(cn));
    }
}
