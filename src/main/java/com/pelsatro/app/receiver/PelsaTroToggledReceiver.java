/*
 * Reacts to the free-pass toggled broadcast, which must carry both the previous and the new state.
 * Each such broadcast logs the new state and trigger, starts background services and lockscreen
 * ads, shows a toast and refreshes the status notification, and starts a usage upload when no
 * bytes remain and none ran recently. When the state actually changed, switching on stores the
 * time in preferences and switching off sends how long the service was on. It ends by pushing a
 * custom view update to lockscreen ads.
 */
package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PelsaTroToast;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.ServiceStarter;
import com.pelsatro.app.lockscreen.TrafficStatsUploader;
import com.pelsatro.app.util.ApiHelper;

import java.util.Date;

public class PelsaTroToggledReceiver extends BroadcastReceiver {
    private static final String TAG = PelsaTroToggledReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.TOGGLED_ACTION.equals(intent.getAction())
                && intent.hasExtra("FREE_PASS_TOGGLED_LAST_STATE")
                && intent.hasExtra("FREE_PASS_TOGGLED_NEW_STATE")) {
            // Both reads default to false, but the hasExtra checks above mean those defaults never
            // apply; the trigger has no such check and is null when absent.
            boolean lastState = intent.getBooleanExtra("FREE_PASS_TOGGLED_LAST_STATE", false);
            boolean newState = intent.getBooleanExtra("FREE_PASS_TOGGLED_NEW_STATE", false);
            String toggleTrigger = intent.getStringExtra("FREE_PASS_TOGGLED_TRIGGER");

            // Log
            PelsaTroAnalytics.logPelsaTroStatus(newState, toggleTrigger);

            // Start background services and lockscreen ads
            ServiceStarter.startBackgroundServices(context);
            LockscreenAds.start(context);

            // Show a toast
            PelsaTroToast.showToggleToast(context, newState);

            // Update the notification
            NotificationType.FREE_PASS_STATUS.createHandler().show(context, null);

            // Sync data usage when nothing is left and no upload happened recently
            UsageRepository repository = UsageRepository.getInstance(context);
            // Both conditions must hold: having zero or negative bytes remaining starts no sync if
            // an upload ran recently.
            if (repository.getRemainingBytes() <= 0 && !TrafficStatsUploader.wasUploadedRecently(context)) {
                ApiHelper.sendStrings(context, new String[] {
                        context.getString(R.string.k2_sync_data_usage),
                        context.getString(R.string.k3_sync_data_usage_toggled_receiver),
                });

                // Sync data usage with server
                TrafficStatsUploader.startUploadInBackground(context);
            }

            // A repeated broadcast with an unchanged state skips the timing logic, so a second
            // switch-on does not overwrite the stored activation time.
            if (lastState != newState) {
                long epochTimeMillis = new Date().getTime();

                if (newState == true) {
                    // Free pass recently toggled on, store the timestamp
                    PreferencesStore.putLong(context, "com.pelsatro.app.SERVICE_ACTIVATED", epochTimeMillis);
                }
                else {
                    // Free pass recently toggled off, retrieve activation time and log duration
                    long serviceActivatedAtEpochTimeMillis = PreferencesStore.getLong(context,
                                                                                      "com.pelsatro.app.SERVICE_ACTIVATED",
                                                                                      -1L);
                    // The -1 default means no activation time was stored, so no duration is sent;
                    // switching on at 1000 ms and off at 61000 ms sends 60000.
                    if (serviceActivatedAtEpochTimeMillis > 0) {
                        long millisServiceActive = epochTimeMillis - serviceActivatedAtEpochTimeMillis;
                        ApiHelper.sendStrings(context, new String[] {
                                context.getString(R.string.k2_service_active), Long.toString(millisServiceActive)
                        });
                    }
                }
            }

            LockscreenAds.sendCustomViewUpdate(context);
        }
    }
}
