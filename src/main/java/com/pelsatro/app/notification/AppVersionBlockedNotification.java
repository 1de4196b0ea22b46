/*
 * Notice that the app version is blocked. It supplies only its type, which fixes the notification
 * id and title, and a fixed body, and inherits every other base default.
 */
package com.pelsatro.app.notification;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;

public class AppVersionBlockedNotification extends BaseNotification {

    public AppVersionBlockedNotification() {
        super();
    }

    @Override
    public NotificationType getType() {
        return NotificationType.FREE_PASS_APP_VERSION_BLOCKED;
    }

    @Override
    public String getContentText(Context context) {
        return context.getString(R.string.notification_free_pass_app_version_blocked_text);
    }
}
