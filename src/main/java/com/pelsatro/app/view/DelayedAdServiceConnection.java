/*
 * Links a NotificationHolder to DelayedAdOpenService. While the service is connected, the holder's
 * adOpenCallback holds the service's binder. On disconnect it is set back to null, so the holder
 * sees that the service is gone.
 */
package com.pelsatro.app.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsatro.app.service.DelayedAdOpenService;

class DelayedAdServiceConnection implements ServiceConnection {
    final NotificationHolder holder;

    DelayedAdServiceConnection(NotificationHolder view) {
        holder = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        holder.adOpenCallback = (DelayedAdOpenService.DelayedAdOpenBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        holder.adOpenCallback = null;
    }
}
