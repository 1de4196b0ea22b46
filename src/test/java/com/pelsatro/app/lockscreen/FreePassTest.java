/*
 * Exercises Free Pass against the StubServer: the gates that keep the toggle off, the status
 * notification, the collection alarm, usage past the allowance, allowance answers and prepay
 * top-ups. Each test starts from readyToEnable or registeredUser, then drives PelsaTroToggle,
 * AllowancePrefs, TrafficStatsCollector and PrepayManager directly and waits on the main looper
 * for their background work. Notifications and alarms are read back through Robolectric shadows.
 * The gate state lives in stored preferences, which each test changes step by step in order.
 */
package com.pelsatro.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelsatro.app.common.NotificationType;
import com.pelsatro.stubserver.StubServer;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/** Free Pass with its gates, traffic stats against the allowance, top-ups. */
public class FreePassTest extends AppTestBase {

    /**
     * The status notification is posted with the ordinal of FREE_PASS_STATUS as its id, so this is
     * null until that notification has been shown.
     */
    private Notification statusNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationType.FREE_PASS_STATUS.ordinal());
    }

    /**
     * Puts every gate but the tutorial in place: a registered user, mobile data, a stored
     * allowance answer that allows top-ups, and a lock screen shown just now.
     */
    private void readyToEnable() throws Exception {
        registeredUser("919876543210");
        onMobileData();
        final boolean[] fetched = {false};
        AllowancePrefs.fetchAllowanceInBackground(app, null);
        // The allowance is fetched in the background and areTopupsPossible stays null until the
        // answer is stored, so the null check has to come before the value is unboxed.
        waitFor("the allowance", () -> AllowancePrefs.areTopupsPossible(app) != null && AllowancePrefs.areTopupsPossible(app));
        // A display time of now passes the lock screen gate; the first test shows that a time of
        // zero makes the toggle refuse.
        PrefsHelper.putLong(app, "LAST_LOCKSCREEN_DISPLAY_TIMESTAMP", System.currentTimeMillis());
    }

    @Test
    public void freePassTurnsOnOnlyPastItsGatesAndShowsItsNotification() throws Exception {
        readyToEnable();
        // The tutorial has not been accepted yet, so this request is refused and the toggle stays
        // off; the first declared trigger is used in every call.
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        assertFalse("the tutorial gate", PelsaTroToggle.isEnabled(app));

        TutorialPreferences.acceptTutorial(app);
        // With the tutorial accepted only the lock screen gate is left, and a last display time of
        // zero keeps it closed.
        PrefsHelper.putLong(app, "LAST_LOCKSCREEN_DISPLAY_TIMESTAMP", 0);
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        assertFalse("the lock screen gate", PelsaTroToggle.isEnabled(app));

        // A fresh display time opens the last gate, so the same request now turns Free Pass on and
        // posts the status notification.
        PrefsHelper.putLong(app, "LAST_LOCKSCREEN_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        assertTrue(PelsaTroToggle.isEnabled(app));
        waitFor("the status notification", () -> statusNotification() != null);
        assertEquals(app.getString(com.pelsatro.app.R.string.pelsatro_on_title),
                shadowOf(statusNotification()).getContentTitle().toString());
        // No usage has been collected yet, and the default allowance of 104857600 bytes is shown
        // as 100 MB.
        assertEquals("Data used today: 0 B of 100 MB", shadowOf(statusNotification()).getContentText().toString());

        // A plan past 2 GiB still gives a proportional bar.
        AllowancePrefs.setByteAllowance(app, 3L * 1024 * 1024 * 1024);
        // The handler is called directly so that the notification is built again from the new
        // allowance.
        NotificationType.FREE_PASS_STATUS.createHandler().show(app, null);
        // The bar's maximum is the allowance divided by 1024: 3221225472 bytes give 3145728, which
        // fits an int where the byte count itself would not.
        assertEquals(3 * 1024 * 1024, statusNotification().extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    /** The alarm that collects the traffic stats, if one is set. */
    private org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm collectionAlarm() {
        // Matches alarms by the component of the intent saved in their PendingIntent, so alarms
        // aimed at other receivers, or with no component, are passed over.
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            android.content.ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
            if (target != null && target.getClassName().equals(com.pelsatro.app.receiver.TrafficStatsCollectionReceiver.class.getName())) return alarm;
        }
        return null;
    }

    @Test
    public void collectionAlarmIsSetOnceAndStopsWhenFreePassTurnsOff() throws Exception {
        readyToEnable();
        TutorialPreferences.acceptTutorial(app);
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        waitFor("the collection alarm", () -> collectionAlarm() != null);
        // The trigger time is kept, the clock moved on by 30 seconds and the heartbeat scheduled
        // again; had the alarm been set again, its trigger time would have moved with the clock.
        long due = collectionAlarm().triggerAtTime;
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        new com.pelsatro.app.receiver.TrafficStatsCollectionReceiver().scheduleHeartbeat(app);
        assertEquals("not set again", due, collectionAlarm().triggerAtTime);

        // Turned off once the registration is gone, the collection stops; registered again and
        // turned on, it starts again.
        PreferencesStore.putString(app, "com.pelsatro.app.REGISTRATION_STATUS", RegistrationManager.RegistrationState.PENDING_PHONE.toString());
        // With the registration back to pending, turning Free Pass off cancels the collection
        // alarm.
        PelsaTroToggle.setEnabled(app, false, PelsaTroToggle.ToggleTrigger.values()[0]);
        waitFor("the alarm to stop", () -> collectionAlarm() == null);
        // Once registered again, the same toggle call brings the alarm back.
        PreferencesStore.putString(app, "com.pelsatro.app.REGISTRATION_STATUS", RegistrationManager.RegistrationState.REGISTERED.toString());
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        waitFor("the alarm again", () -> collectionAlarm() != null);
    }

    @Test
    public void usageCollectedPastTheAllowanceTurnsFreePassOffAndIsUploaded() throws Exception {
        readyToEnable();
        TutorialPreferences.acceptTutorial(app);
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        // The allowance is cut to 2 MiB, 2097152 bytes, after Free Pass is already on.
        AllowancePrefs.setByteAllowance(app, 2 * 1024 * 1024);
        // The first collection records 1000 bytes sent and 1000 received as its starting counters.
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(1000);
        TrafficStatsCollector.collectTrafficStats(app);
        // Received bytes grow by 3 MiB between the two collections, so the 3145728 bytes of usage
        // go past the 2097152 allowed and Free Pass is turned off.
        ShadowTrafficStats.setMobileRxBytes(1000 + 3 * 1024 * 1024);
        TrafficStatsCollector.collectTrafficStats(app);
        waitFor("Free Pass to turn off", () -> !PelsaTroToggle.isEnabled(app));
        assertTrue(AllowancePrefs.isOverDataUsageLimit(app));

        // The upload has to report success before the server account is looked up by hardware id.
        assertTrue(TrafficStatsUploader.uploadTrafficStats(app));
        StubServer.Account account = server.account(com.pelsatro.client.api.ApiClient.getHardwareId());
        TrafficStatsUploader.requestDataUsage(app);
        // The summary total is 3145728, only the growth between the two collections, so the
        // starting counters are not counted as usage.
        assertEquals(3 * 1024 * 1024L, com.pelsatro.app.database.UsageRepository.getInstance(app).getUsageSummary(0).getTotal());
        assertNotNull(account);
    }

    @Test
    public void allowanceAnswerIsStoredAndImpossibleTopupsBlockFreePass() throws Exception {
        readyToEnable();
        // The first fetch in readyToEnable stored the default allowance, 100 * 1024 * 1024 bytes.
        assertEquals(104857600L, AllowancePrefs.getByteAllowance(app));
        // The server now answers that top-ups are impossible, and a new fetch stores that refusal.
        server.settings.setProperty("topups_impossible", "true");
        AllowancePrefs.fetchAllowanceInBackground(app, null);
        waitFor("the refusal to be stored", () -> !AllowancePrefs.areTopupsPossible(app));
        TutorialPreferences.acceptTutorial(app);
        // Even with the tutorial gate passed, Free Pass stays off while top-ups are impossible.
        PelsaTroToggle.setEnabled(app, true, PelsaTroToggle.ToggleTrigger.values()[0]);
        assertFalse(PelsaTroToggle.isEnabled(app));
    }

    @Test
    public void prepayIsIssuedOnceAndADuplicateStillCountsAsIssued() throws Exception {
        StubServer.Account account = registeredUser("919876543210");
        // Experiment data is fetched and waited for before the prepay request is made.
        ExperimentManager.fetchExperiments(app);
        waitFor("the experiments", () -> ExperimentManager.hasExperimentData(app));
        // The first request makes the server issue exactly one top-up.
        PrepayManager.requestPrepayTopup(app);
        waitFor("the prepay top-up", () -> PrepayManager.isPrepayIssued(app));
        assertEquals(1, account.topups.size());

        // Clearing the issued flag makes the app ask again; the server records no second top-up,
        // yet its answer still sets the flag.
        PreferencesStore.removeKeys(app, "com.pelsatro.app.PREPAY_TOPUP_ISSUED");
        PrepayManager.requestPrepayTopup(app);
        waitFor("the duplicate to count as issued", () -> PrepayManager.isPrepayIssued(app));
        assertEquals(1, account.topups.size());
    }
}
