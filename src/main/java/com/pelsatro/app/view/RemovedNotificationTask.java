package com.pelsatro.app.view;

import android.service.notification.StatusBarNotification;

/**
 * Main-thread step for onNotificationRemoved: removes the notification from the holder as it is
 * when the task runs.
 */
class RemovedNotificationTask implements Runnable {
    final NotificationForwarder forwarder;
    final StatusBarNotification notification;

    RemovedNotificationTask(NotificationForwarder forwarder, StatusBarNotification notification) {
        this.forwarder = forwarder;
        this.notification = notification;
    }

    @Override
    public void run() {
        forwarder.statusView.notificationHolder.removeNotification(notification);
    }
}
