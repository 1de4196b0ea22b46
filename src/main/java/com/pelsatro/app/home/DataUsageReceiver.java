/*
 * DataUsageFragment registers this receiver for BroadcastActions.TOGGLED_ACTION while resumed.
 * onReceive ignores the intent and calls refreshConnectionState on the fragment.
 */
package com.pelsatro.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataUsageReceiver  extends BroadcastReceiver {
    final DataUsageFragment fragment;

    DataUsageReceiver(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshConnectionState();
    }
}
