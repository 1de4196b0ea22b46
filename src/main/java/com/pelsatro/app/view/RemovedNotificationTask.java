package com.pelsatro.app.view;

import android.service.notification.StatusBarNotification;

/**
 * Main-thread step for onNotificationPosted2: removes the notification from the holder as it is
 * when the task runs.
 */
class RemovedNotificationTask implements Runnable {
    final NotificationForwarder forwarder;
    final StatusBarNotification notification;

    RemovedNotificationTask(NotificationForwarder view, StatusBarNotification next) {
        forwarder = view;
        notification = next;
    }

    @Override
    public void run() {
        forwarder.statusView.notificationHolder.removeNotification(notification);
    }
}
