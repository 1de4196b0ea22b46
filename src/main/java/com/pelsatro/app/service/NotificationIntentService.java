/*
 * Turns GCM messages into notifications. The "message_key" value picks a NotificationType by name,
 * and that type's handler shows the notification with the whole message bundle.
 */
package com.pelsatro.app.service;

import android.os.Bundle;

import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.notification.Notifier;
import com.google.android.gms.gcm.GcmListenerService;

public class NotificationIntentService extends GcmListenerService {
    private static final String TAG = NotificationIntentService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        if (bundle.containsKey("message_key")) {
            NotificationType notificationType = NotificationType.fromName(bundle.getString("message_key"));
            // Unknown names, and types without a handler, are dropped silently.
            if (notificationType != null) {
                Notifier handler = notificationType.createHandler();
                if (handler != null) {
                    handler.show(this, bundle);
                }
            }
        }
    }
}
