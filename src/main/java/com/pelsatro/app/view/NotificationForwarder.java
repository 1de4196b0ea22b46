/*
 * Listener that LockScreenStatusView hands to NotificationService. Each callback either updates
 * statusView.notificationHolder directly or, when called off the main thread, posts a
 * PostedNotificationTask or RemovedNotificationTask that makes the same call later.
 */
package com.pelsatro.app.view;

import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.app.service.NotificationService;

/**
 * Receives calls from the notification service and forwards them to the
 * NotificationHolder on the main thread.
 */
class NotificationForwarder
        implements NotificationService.NotificationListener {
    final LockScreenStatusView statusView;

    NotificationForwarder(LockScreenStatusView view) {
        statusView = view;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification,
                                     NotificationListenerService.RankingMap ranking) {
        // Off the main thread, the call is posted to the main looper because the holder is a view.
        // A new Handler is created for each call.
        if (!MainThreadUtil.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new PostedNotificationTask(this, notification, ranking));
        } else {
            // Already on the main thread, so the holder is updated synchronously, before this
            // method returns.
            statusView.notificationHolder.addNotification(notification, ranking);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        if (!MainThreadUtil.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new RemovedNotificationTask(this, notification));
        } else {
            statusView.notificationHolder.removeNotification(notification);
        }
    }
}
