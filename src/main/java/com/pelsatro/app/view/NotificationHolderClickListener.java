/*
 * Click handler on the NotificationHolder that sends the user to the notification settings and
 * then dismisses the lock screen, using the holder's context for both calls.
 */
package com.pelsatro.app.view;

import android.view.View;

import com.pelsatro.app.lockscreen.LockScreenNotifications;
import com.ralvonix.lockscreen.sdk.views.LockScreenLauncher;

class NotificationHolderClickListener implements View.OnClickListener {
    final NotificationHolder holder;

    NotificationHolderClickListener(NotificationHolder view) {
        holder = view;
    }

    @Override
    public void onClick(View v) {
        // Opens the notification settings first, then dismisses the lock screen.
        LockScreenNotifications.openNotificationSettings(holder.getContext());
        LockScreenLauncher.dismiss(holder.getContext());
    }
}
