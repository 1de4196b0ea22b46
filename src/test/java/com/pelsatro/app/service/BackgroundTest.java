/*
 * Runs the app's background work as the host would: boot scheduling the GCM tasks, the CPI,
 * heartbeat and daily task services, the ad priorities the lock screen takes from the server, the
 * charging session, and lock screen counters reaching the server's batch endpoint. Services are
 * built with Robolectric and started with a task tag in their intent, so each one runs the task
 * that tag names.
 */
package com.pelsatro.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.pelsatro.ads.facebook.FacebookAdapter;
import com.pelsatro.app.database.CpiClickStore;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Boot, the scheduled tasks as their host runs them, ad priorities, analytics. */
public class BackgroundTest extends AppTestBase {
    @Test
    public void bootSchedulesTheTasksAndTheCpiTaskReportsStoredClicks() throws Exception {
        registeredUser("919876543210");
        // A CPI click is stored before boot, so that the CPI task has a click to report.
        app.sendBroadcast(new Intent("com.ralvonix.fibadutil.janacpi.cpi_click").putExtra("cpi_package_name", "com.example.puzzlequest"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers both broadcasts and the scheduling they start.
        ShadowLooper.idleMainLooper();
        assertNotNull(GcmNetworkManager.getInstance(app).getScheduled("com.pelsatro.app.DailyJobService"));
        assertNotNull(GcmNetworkManager.getInstance(app).getScheduled("com.pelsatro.app.CPITrackingService"));

        // GcmTaskService reads the tag from EXTRA_TAG to pick which task runs.
        Intent run = new Intent(app, CPITrackingService.class).putExtra(GcmTaskService.EXTRA_TAG, "com.pelsatro.app.CPITrackingService");
        org.robolectric.Robolectric.buildService(CPITrackingService.class, run).create().startCommand(0, 1);
        // The clicked package is not installed, so the click stays stored with a count of 1.
        CpiClickStore.CpiClick click = (CpiClickStore.CpiClick) CpiClickStore.getInstance(app).getAllClicks().get(0);
        assertEquals("not installed yet", 1, click.getCount());
    }

    @Test
    public void heartbeatTaskSyncsTheTemporalPeriodAndDailyJobRefreshesExperiments() throws Exception {
        // The temporal top-up length is set on the server, and the heartbeat task syncs it into
        // the app.
        server.settings.setProperty("temporal_topup_length", "3600");
        registeredUser("919876543210");
        Intent heartbeat = new Intent(app, HeartbeatTaskService.class).putExtra(GcmTaskService.EXTRA_TAG, "com.pelsatro.app.HeartbeatTaskService");
        HeartbeatTaskService task = org.robolectric.Robolectric.buildService(HeartbeatTaskService.class, heartbeat).create().startCommand(0, 1).get();
        // lastResult holds the result of the task that was just run.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, task.lastResult);
        assertTrue(com.pelsatro.app.lockscreen.TopupPeriod.hasTemporalTopup(app));

        // The daily job fetches experiment data, which arrives in the background.
        Intent daily = new Intent(app, DailyJobService.class).putExtra(GcmTaskService.EXTRA_TAG, "com.pelsatro.app.DailyJobService");
        org.robolectric.Robolectric.buildService(DailyJobService.class, daily).create().startCommand(0, 1);
        waitFor("the experiments", () -> com.pelsatro.app.lockscreen.ExperimentManager.hasExperimentData(app));
    }

    @Test
    public void serverAdPrioritiesReachTheLockScreen() throws Exception {
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        LockscreenAds.start(app);
        // Polls until the Facebook adapter reads priority 3 from the active ad config that
        // LockscreenAds.start has set up.
        waitFor("the priorities", () -> FacebookAdapter.getAdPriority(app, LockScreenManager.getActiveAdConfig(app)) == 3);
    }

    @Test
    public void chargingSessionKeepsItsIdWhileTheDeviceCharges() throws Exception {
        registeredUser("919876543210");
        // Sent sticky, so the charging state is still there for the tracker to read later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(android.os.BatteryManager.EXTRA_PLUGGED, android.os.BatteryManager.BATTERY_PLUGGED_USB));
        // Tracking twice while the device keeps charging has to give the same session id.
        com.pelsatro.app.util.ChargingTracker.track(app);
        String session = com.pelsatro.app.util.ChargingTracker.getSessionId(app);
        com.pelsatro.app.util.ChargingTracker.track(app);
        assertEquals(session, com.pelsatro.app.util.ChargingTracker.getSessionId(app));
    }

    @Test
    public void lockScreenCountersReachTheServersBatch() throws Exception {
        registeredUser("919876543210");
        // Twelve unlocks go past the ten counters at which the client flushes a batch, so a flush
        // is made.
        for (int i = 0; i < 12; i++) CounterEventSender.sendUnlock(app);
        waitFor("the counters in the batch", () -> {
            // Looks for a batched call whose key2 and key3 are the lock screen and unlock strings.
            for (JSONObject call : server.batchCalls()) {
                if (app.getString(com.pelsatro.app.R.string.k2_lockscreen).equals(call.optString("key2"))
                        && app.getString(com.pelsatro.app.R.string.k3_unlock).equals(call.optString("key3"))) return true;
            }
            return false;
        });
    }
}
