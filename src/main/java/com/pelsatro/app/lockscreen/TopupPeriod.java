/*
 * Keeps the temporal top-up's period length, running end and adjusted end in preferences. From
 * them it derives the remaining time, a display string and a progress bar. Stored values are in
 * seconds, while the clock is read in milliseconds and divided by 1000. A sync always takes the
 * server's length and adjusted end, but replaces the running end only once that end has passed.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.widget.ProgressBar;

import com.pelsatro.app.R;
import com.pelsatro.app.topup.SyncTopupTimeRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

import java.text.DateFormat;
import java.util.Date;

/**
 * The temporal top-up: free data until a period end (seconds), for a period length (seconds),
 * both from the server. The unadjusted end is the one of the running period; a change the server
 * makes to it while it runs is kept as the adjusted end and taken on when the period ends.
 */
public class TopupPeriod {
    private static final String KEY_PERIOD_END = "com.pelsatro.app.TOPUP_PERIOD_END";
    private static final String KEY_ADJUSTED_PERIOD_END = "com.pelsatro.app.TOPUP_PERIOD_ADJUSTED_END";
    private static final String KEY_PERIOD_LENGTH = "com.pelsatro.app.TOPUP_PERIOD_LENGTH";

    public static boolean hasTemporalTopup(Context context) {
        // A length of 0, the default before any sync, means there is no temporal top-up.
        return getTemporalPeriodLength(context) > 0;
    }

    public static long getTemporalPeriodLength(Context context) {
        return PreferencesStore.getLong(context, KEY_PERIOD_LENGTH, 0L);
    }

    public static long getUnadjustedPeriodEnd(Context context) {
        return PreferencesStore.getLong(context, KEY_PERIOD_END, 0L);
    }

    public static long getAdjustedPeriodEnd(Context context) {
        // Falls back to the running end until a sync has stored an adjusted one.
        return PreferencesStore.getLong(context, KEY_ADJUSTED_PERIOD_END, getUnadjustedPeriodEnd(context));
    }

    public static long getRemainingSeconds(Context context, long periodEnd) {
        // Clamped at 0 once the end has passed. For example, an end of 1000 s and a clock of
        // 900500 ms give 1000 - 900 = 100 seconds.
        return Math.max(0L, periodEnd - Clock.getInstance().now() / 1000);
    }

    public static String formatPeriodText(Context context, long periodEnd) {
        // Seconds are turned back into milliseconds for Date, then formatted in the default locale
        // as a medium date with a short time.
        String end = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(periodEnd * 1000));
        return context.getString(R.string.free_until, end);
    }

    public static void updateProgressBar(Context context, ProgressBar progressBar) {
        progressBar.setMax((int) getTemporalPeriodLength(context));
        // The bar shows the time left, so it empties as the period runs. Both longs are cast to
        // int; for example, a length of 86400 with 3600 s left sets the bar to 3600 of 86400.
        progressBar.setProgress((int) getRemainingSeconds(context, getUnadjustedPeriodEnd(context)));
    }

    /**
     * Asks the server for the period, blocking; false when it could not be had.
     */
    public static boolean syncTopupPeriod(Context context) {
        ApiClient client = ApiHelper.getClient(context);
        if (client == null) {
            return false;
        }
        ApiResponse response = client.execute(new SyncTopupTimeRequest()).parseResponse();
        if (response == null || !response.isSuccessful()) {
            return false;
        }
        SyncTopupTimeRequest.SyncTopupTimeResponse period = (SyncTopupTimeRequest.SyncTopupTimeResponse) response;
        // Read before any write, so the check uses the old end. Example: stored end 2000, now
        // 1500, server end 3000. The adjusted end becomes 3000, while the running end stays 2000
        // until a sync after second 2000 replaces it.
        boolean periodRunning = getUnadjustedPeriodEnd(context) > Clock.getInstance().now() / 1000;
        PreferencesStore.putLong(context, KEY_PERIOD_LENGTH, period.getPeriodLength());
        PreferencesStore.putLong(context, KEY_ADJUSTED_PERIOD_END, period.getPeriodEnd());
        if (!periodRunning) {
            PreferencesStore.putLong(context, KEY_PERIOD_END, period.getPeriodEnd());
        }
        return true;
    }
}
