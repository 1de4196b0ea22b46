/*
 * Uses fixed title and body strings instead of the type's title resource, and overrides only the
 * type, the text and the tap target.
 */
package com.pelsatro.app.notification;

import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.HomeActivity;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.home.SettingsFragment;

/**
 * The prompt to turn on the pattern security, posted under its own type; a tap opens Settings.
 */
public class SecurityNotification extends BaseNotification {
    public SecurityNotification() {
        super();
    }

    @Override
    public NotificationType getType() {
        return NotificationType.ENABLE_SECURITY_PROMPT_NOTIFICATION;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.enable_pelsatro_security);
    }

    @Override
    public String getContentText(Context context) {
        return context.getString(R.string.use_pelsatro_sec_for_a_good_time);
    }

    /**
     * Replaces the base intent, so taps carry no notification_counter extras. The fragment class
     * travels as a Serializable extra under TARGET_FRAGMENT.
     */
    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("TARGET_FRAGMENT", SettingsFragment.class);
        return intent;
    }
}
