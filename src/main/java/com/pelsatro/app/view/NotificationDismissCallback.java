/*
 * Swipe-dismiss callback for one notification card and its StatusBarNotification. A swipe is
 * allowed only for clearable notifications, and a completed swipe asks the enclosing
 * NotificationHolder to dismiss that notification.
 */
package com.pelsatro.app.view;

import android.service.notification.StatusBarNotification;
import android.view.View;

import com.pelsatro.app.util.SwipeDismissTouchListener;

class NotificationDismissCallback implements SwipeDismissTouchListener.DismissCallback {
    final StatusBarNotification statusBarNotification;
    final NotificationView view;

    NotificationDismissCallback(NotificationView view, StatusBarNotification sbn) {
        this.view = view;

        statusBarNotification = sbn;
    }

    @Override
    public boolean canDismiss(Object token) {
        return statusBarNotification.isClearable();
    }

    @Override
    public void onDismissed(View view, Object token) {
        NotificationHolder holder = this.view.getNotificationHolder();

        // With no holder above the card, a completed swipe has no further effect.
        if (holder != null) {
            holder.dismissNotification(statusBarNotification);
        }
    }

}
