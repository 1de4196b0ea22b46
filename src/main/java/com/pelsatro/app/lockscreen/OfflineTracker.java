/*
 * Tracks offline spells across calls using two stored preferences: a was-offline flag and the time
 * going offline was first seen. Each call compares the flag with the current network state. On the
 * first call that finds the device offline, it sets the flag and records the time. On the first
 * call after that which finds it online, it clears the flag and sends the start, end and length of
 * the spell. Calls that find the state unchanged do nothing, so the recorded start stays at the
 * first offline call.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.util.TimeSource;

public class OfflineTracker {

    private static final String TAG = OfflineTracker.class.getSimpleName();

    public static void trackOfflineTransition(Context context) {
        if (wasPreviouslyOffline(context) && NetworkState.isOnline(context)) {

            long previousTimestamp = getWentOfflineAt(context);

            long currentTimestamp = TimeSource.getInstance().getTimeMillis();

            // The flag is cleared before sending, so a later online call does not report the same
            // spell again.
            setPreviouslyOffline(context, false);

            // Example: offline seen at 1000000 ms and online seen at 1600000 ms gives the
            // parameters 1000000, 1600000 and 600000.
            String[] params = {
                    context.getString(R.string.k2_offline_period_helper),
                    String.valueOf(previousTimestamp),
                    String.valueOf(currentTimestamp),
                    String.valueOf(currentTimestamp - previousTimestamp)
            };

            ApiHelper.sendStrings(context, params);

        } else if (!wasPreviouslyOffline(context) && !NetworkState.isOnline(context)) {
            setPreviouslyOffline(context, true);
            setWentOfflineAt(context, TimeSource.getInstance().getTimeMillis());
        }

    }


    private static boolean wasPreviouslyOffline(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.WAS_PREVIOUSLY_OFFLINE", false);
    }

    private static void setPreviouslyOffline(Context context, boolean wasPreviouslyOffline) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.WAS_PREVIOUSLY_OFFLINE", wasPreviouslyOffline);
    }

    private static void setWentOfflineAt(Context context, long timestamp) {
        PreferencesStore.putLong(context, "com.pelsatro.app.WENT_OFFLINE_AT", timestamp);
    }

    private static long getWentOfflineAt(Context context) {
        return PreferencesStore.getLong(context, "com.pelsatro.app.WENT_OFFLINE_AT", -1L);
    }



}
