/*
 * On any broadcast it receives, this removes the holder's ad views and then updates the holder's
 * visibility, so the visibility reflects the removal.
 */
package com.pelsatro.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HolderReceiver extends BroadcastReceiver {
    final NotificationHolder holder;

    HolderReceiver(NotificationHolder view) {
        holder = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        holder.removeAdViews();
        holder.updateVisibility();
    }
}
