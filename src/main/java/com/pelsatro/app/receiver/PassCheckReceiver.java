package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.lockscreen.TopupPeriod;

/**
 * Any broadcast, whatever its action, triggers a top-up period sync.
 */
public class PassCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Attempt to refresh the topup period on receiving an intent.
        TopupPeriod.syncTopupPeriod(context);
    }
}
