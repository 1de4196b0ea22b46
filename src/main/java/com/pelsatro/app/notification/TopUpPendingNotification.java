/*
 * Shown after a top-up is requested, with a fixed title and wait message under its own type.
 * Because it keeps one id, it replaces any earlier pending notice, and like the base it
 * auto-cancels on tap.
 */
package com.pelsatro.app.notification;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;

public class TopUpPendingNotification extends BaseNotification {
    public TopUpPendingNotification() {
        super();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.topup_requested);
    }

    @Override
    public String getContentText(Context context) {
        return context.getString(R.string.please_wait_some_time);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TOP_UP_PENDING_NOTIFICATION;
    }
}
