/*
 * Tells the user how far the top-up period end was moved. It takes the gap between the adjusted
 * and unadjusted ends and states it in the coarsest unit that fits.
 */
package com.pelsatro.app.notification;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.TopupPeriod;

public class TopUpAdjustedNotification extends BaseNotification {

    public TopUpAdjustedNotification() {
        super();
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TOP_UP_PERIOD_END_ADJUSTED;
    }

    @Override
    public String getContentText(Context context) {
        long adjustedEnd = TopupPeriod.getAdjustedPeriodEnd(context);
        long unadjustedEnd = TopupPeriod.getUnadjustedPeriodEnd(context);
        long diffInSeconds = adjustedEnd - unadjustedEnd;

        int days = (int) (diffInSeconds / 60 / 60 / 24);
        int hours = (int) (diffInSeconds / 60 / 60);
        int minutes = (int) (diffInSeconds / 60);

        String text;

        // Each unit is the whole gap, not a remainder, and days and hours must exceed one. A gap
        // of 90000 seconds gives days 1 and hours 25, so it reads as 25 hours. 3700 seconds gives
        // hours 1, so it reads as 61 minutes. Zero or negative gaps fall to the under-a-minute
        // text.
        if (days > 1) {
            text = context.getString(R.string.topup_period_adjusted_days, days);
        } else if (hours > 1) {
            text = context.getString(R.string.topup_period_adjusted_hours, hours);
        } else if (minutes > 0) {
            text = context.getString(R.string.topup_period_adjusted_minutes, minutes);
        } else {
            text = context.getString(R.string.topup_period_adjusted_less_than_minute);
        }

        return text;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.topup_period_adjusted_title);
    }
}
