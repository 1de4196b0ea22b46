/*
 * Confirms a finished top-up with the shared completion text, filled with the talktime label or
 * the data label depending on the allowance variant.
 */
package com.pelsatro.app.notification;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.AllowancePrefs;

public class TopUpCompleteNotification extends BaseNotification {
    public TopUpCompleteNotification() {
        super();
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TOP_UP_COMPLETE_NOTIFICATION;
    }

    @Override
    public String getContentText(Context context) {
        String resource;
        // The two branches differ only in the word passed to the single format placeholder.
        if (AllowancePrefs.isInTalktimeVariant(context)) {
            resource = context.getString(R.string.top_up_complete_notification_text, context.getString(R.string.talktime));
        } else {
            resource = context.getString(R.string.top_up_complete_notification_text, context.getString(R.string.data));
        }
        return resource;
    }
}
