/*
 * Stores a click record holding the package name from the intent extra and a 0 when the CPI click
 * action arrives with a non-null context; every other action is ignored.
 */
package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.database.CpiClickStore;

public class CPIClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            if ("com.ralvonix.fibadutil.janacpi.cpi_click".equals(intent.getAction())) {
                CpiClickStore.CpiClick click = new CpiClickStore.CpiClick(intent.getStringExtra("cpi_package_name"), 0);
                CpiClickStore.getInstance(context).insertClick(click);
            }
        }
    }
}
