/*
 * Background job that reads the advertising id info, reports its limit-ad-tracking flag through
 * CounterEventSender and records the given check time under AD_TRACKING_CHECK_TIMESTAMP;
 * refreshAdTracking reads that stored time to decide when the next check is due.
 */
package com.ralvonix.lockscreen.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;

import java.io.IOException;

final class AdTrackingTask implements Runnable {
    final Context context;
    final long timestamp;

    AdTrackingTask(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            // Blocking call, which is why refreshAdTracking runs this task on its own thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                CounterEventSender.sendLimitAdTrackingStatusUpdate(context, adInfo.isLimitAdTrackingEnabled());
                // Saved only after the report, so a null info or any caught exception leaves the
                // old time in place and the next refreshAdTracking call checks again.
                PrefsHelper.putLong(context, "AD_TRACKING_CHECK_TIMESTAMP", timestamp);
            }
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | SecurityException e) {
            // advertising id unavailable; the check timestamp stays unchanged
        }
    }
}
