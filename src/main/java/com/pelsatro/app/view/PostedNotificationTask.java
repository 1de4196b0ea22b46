package com.pelsatro.app.view;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Main-thread step for onNotificationPosted: adds the notification with its ranking map. The
 * holder is read when the task runs, not when it is posted.
 */
class PostedNotificationTask implements Runnable {
    final NotificationForwarder forwarder;
    final StatusBarNotification notification;
    final NotificationListenerService.RankingMap rankingMap;

    PostedNotificationTask(NotificationForwarder forwarder,
                           StatusBarNotification notification,
                           NotificationListenerService.RankingMap rankingMap) {
        this.forwarder = forwarder;
        this.notification = notification;
        this.rankingMap = rankingMap;
    }

    @Override
    public void run() {
        forwarder.statusView.notificationHolder.addNotification(notification, rankingMap);
    }
}
