/*
 * One-shot binding to DelayedContentOpenService. As soon as the binder arrives, it asks that
 * service to open the stored item and then unbinds itself, so each instance carries exactly one
 * open request.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvonix.lockscreen.sdk.ad.AdBase;

final class ContentOpenConnection implements ServiceConnection {
    final AdBase item;
    final Context context;

    ContentOpenConnection(AdBase item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((DelayedContentOpenService.ContentBinder) service).openContent(item);
        // The connection is released right after its single use; the context must be the same one
        // that bound this connection, or unbindService rejects it.
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // don't care
    }
}
