/*
 * Handles a tap on a lock-screen notification view by recording the click and then firing the
 * notification's own content intent, if it has one.
 */
package com.pelsatro.app.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.LockScreenNotifications;

class NotificationClickListener implements View.OnClickListener {
    final StatusBarNotification statusBarNotification;
    final Notification notification;
    final NotificationView view;

    NotificationClickListener(NotificationView view, StatusBarNotification sbn, Notification notif) {
        this.view = view;
        statusBarNotification = sbn;
        notification = notif;
    }

    @Override
    public void onClick(View v) {
        try {
            // The click is logged before the intent is sent, so it is recorded even when there is
            // no content intent or the intent has been cancelled.
            LockScreenNotifications.logNotification(view.getContext(), statusBarNotification, R.string.k2_lockscreen_notif_click);

            if (notification.contentIntent != null) {
                notification.contentIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            Log.e(NotificationView.TAG, e.getMessage(), e);
        }
    }
}
