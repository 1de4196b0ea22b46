/*
 * Tracks the binding to the delayed content-open service. On connect it stores the binder in the
 * container's contentOpenService field, and on disconnect it sets that field back to null, so
 * users of the field must null-check it first.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService;

class ContainerServiceConnection implements ServiceConnection {
    final LockScreenContainer container;

    ContainerServiceConnection(LockScreenContainer container) {
        this.container = container;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the bound service returns a DelayedContentOpenService.ContentBinder;
        // any other binder type throws ClassCastException here.
        container.contentOpenService = (DelayedContentOpenService.ContentBinder)service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        container.contentOpenService = null;
    }
}
