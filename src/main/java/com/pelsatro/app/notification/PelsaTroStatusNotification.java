/*
 * Ongoing status notification for the service toggle. While PelsaTroToggle is on, it shows data
 * used against the allowance for the current allowance period, both as text and as a progress bar.
 * While the toggle is off, it explains why in one line chosen by priority. show posts it only for
 * a registered, active user without a temporal top-up and cancels it otherwise. That is the
 * reverse of TopUpPeriodNotification's check, so for the same state at most one of the two is
 * shown.
 */
package com.pelsatro.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.pelsatro.app.R;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.AppVersionChecker;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.lockscreen.RegionHelper;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.model.Usage;
import com.pelsatro.app.util.ByteFormat;

public class PelsaTroStatusNotification extends BaseNotification {
    public PelsaTroStatusNotification() {
        super();
    }

    @Override
    public String getTitle(Context context) {
        return PelsaTroToggle.isEnabled(context) ?
                        context.getString(R.string.pelsatro_on_title) :
                        context.getString(R.string.pelsatro_off_title);
    }

    @Override
    public String getContentText(Context context) {
        return PelsaTroToggle.isEnabled(context) ?
                getActiveContentText(context) :
                getInactiveContentText(context);

    }

    @Override
    public boolean isAutoCancel() {
        return false;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.FREE_PASS_STATUS;
    }

    @Override
    public boolean isOngoing(Context context) {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getCategory(Context context) {
        return Notification.CATEGORY_STATUS;
    }

    @Override
    public Progress getProgress(Context context) {
        // Stays null while the toggle is off, so no bar is drawn.
        Progress progress = null;

        if (PelsaTroToggle.isEnabled(context)) {
            // Example: 3 GiB used of a 4 GiB allowance becomes 3145728 of 4194304 kilobytes, while
            // the text still uses the full byte counts.
            Pair usagePair = getUsagePair(context);
            // In kilobytes, so that byte counts above Integer.MAX_VALUE (about 2 GiB) still give a
            // proportional bar.
            progress = new Progress((int) (((Long) usagePair.first) / 1024), (int) (((Long) usagePair.second) / 1024));
        }

        return progress;
    }

    @Override
    public void show(Context context, Bundle bundle) {
        if (RegistrationManager.isRegisteredAndActive(context) &&
                !TopupPeriod.hasTemporalTopup(context)) {
            super.show(context, bundle);
        } else {
            cancel(context);
        }
    }

    /**
     * The first matching reason wins: upgrade required, lock screen not shown recently, allowance
     * used up, on Wi-Fi, and otherwise a plain prompt to turn the service on.
     */
    private String getInactiveContentText(Context context) {
        String text;

        if (AppVersionChecker.isUpgradeRequired(context)) {
            text = context.getString(R.string.pelsatro_out_of_date);
        } else if (!LockscreenAds.wasShownRecently(context)) {
            text = context.getString(R.string.make_sure_you_see_lock);
        } else if (AllowancePrefs.isOverDataUsageLimit(context)) {
            text = getAllowanceText(context);
        } else if (NetworkState.isWifiConnected(context)) {
            text = context.getString(R.string.notification_free_pass_turned_off_text);
        } else {
            text = context.getString(R.string.turn_on_pelsatro_to_use_data);
        }

        return text;
    }

    private String getActiveContentText(Context context) {
        Pair usagePair = getUsagePair(context);
        // The label resource depends on region and takes four arguments in this order: used value,
        // used unit, allowance value, allowance unit.
        return context.getString(RegionHelper.getDataUsedLabelRes(context),
                ByteFormat.formatValue(((Long) usagePair.first)),
                ByteFormat.getUnit(((Long) usagePair.first)),
                ByteFormat.formatValue(((Long) usagePair.second)),
                ByteFormat.getUnit(((Long) usagePair.second)));
    }

    private String getAllowanceText(Context context) {
        long allowance = AllowancePrefs.getByteAllowance(context);
        return context.getString(RegionHelper.getDataLimitNotificationTitleRes(context),
                ByteFormat.formatValue(allowance),
                ByteFormat.getUnit(allowance));
    }

    /**
     * Looks up usage for the number of days into the allowance period and pairs it as (used bytes,
     * allowance bytes). Both are boxed as Long, which the callers' casts rely on.
     */
    private Pair getUsagePair(Context context) {
        int daysIntoPlan = AllowancePrefs.getDaysIntoAllowancePeriod(context);
        UsageRepository usageRepository = UsageRepository.getInstance(context);
        Usage usage = usageRepository.findTopupForPlan(daysIntoPlan);
        long allowance = AllowancePrefs.getByteAllowance(context);
        long used = usage.getTotal();
        return new Pair(used, allowance);
    }
}
