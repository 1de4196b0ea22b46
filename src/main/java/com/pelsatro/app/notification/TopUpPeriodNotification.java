/*
 * Ongoing notification for a temporal top-up, showing its end time as the title and a countdown
 * bar. show keeps it only while the user is registered and active and a temporal top-up exists,
 * which is the reverse of the status notification's check. Otherwise it cancels it.
 */
package com.pelsatro.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.TopupPeriod;

public class TopUpPeriodNotification extends BaseNotification {
    public TopUpPeriodNotification() {
        super();
    }

    @Override
    public String getTitle(Context context) {
        return TopupPeriod.formatPeriodText(context, TopupPeriod.getUnadjustedPeriodEnd(context));
    }

    @Override
    public NotificationType getType() {
        return NotificationType.FREE_PASS_TOPUP_TIME_PERIOD;
    }

    @Override
    public boolean isOngoing(Context context) {
        return true;
    }

    @Override
    public boolean isAutoCancel() {
        return false;
    }

    @Override
    public void show(Context context, Bundle bundle) {
        if (RegistrationManager.isRegisteredAndActive(context) &&
                TopupPeriod.hasTemporalTopup(context)) {
            super.show(context, bundle);
        } else {
            cancel(context);
        }
    }

    /**
     * Returning null keeps the collapsed layout. Since the base getContentText gives no text, the
     * notification is just the title and the bar.
     */
    @Override
    public NotificationCompat.Style createStyle(Context context) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getCategory(Context context) {
        return Notification.CATEGORY_STATUS;
    }

    @Override
    public Progress getProgress(Context context) {
        // The bar is remaining seconds out of the period length, so it shrinks over time. For
        // example, 21600 seconds left of 86400 shows a quarter full.
        long periodEnd = TopupPeriod.getUnadjustedPeriodEnd(context);
        return new Progress((int) TopupPeriod.getRemainingSeconds(context, periodEnd), (int) TopupPeriod.getTemporalPeriodLength(context));
    }
}
