/*
 * Connects LockScreenStatusView to the bound NotificationService. On connection it stores the
 * binder, seeds the holder with the current notifications and ranking, and subscribes the view's
 * listener for later changes.
 */
package com.pelsatro.app.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsatro.app.service.NotificationService;

class LockScreenServiceConnection implements ServiceConnection {
    private final LockScreenStatusView statusView;

    LockScreenServiceConnection(LockScreenStatusView view) {
        statusView = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        statusView.notificationService = (NotificationService.NotificationBinder)service;
        // Seeding and subscribing happen only while the holder still exists; if
        // setupNotificationHolder removed it, only the binder is kept. The full current list is
        // handed over before addListener, so later callbacks arrive on top of it.
        if(statusView.notificationService != null && statusView.notificationHolder != null) {
            statusView.notificationHolder.updateNotifications(
                    statusView.notificationService.getActiveNotifications(),
                    statusView.notificationService.getCurrentRanking());
            statusView.notificationService.addListener(statusView.notificationListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
