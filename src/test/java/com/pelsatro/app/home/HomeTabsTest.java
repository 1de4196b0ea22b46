/*
 * Covers the home tabs of a registered IN user, with data coming from the stub server and the
 * local usage repository. `home()` is the shared entry point: it registers only when the server
 * has no account for this device and accepts the tutorial so that home stays open. The tab tests
 * switch the `ViewPager` (0 usage, 1 settings, 2 history) and poll until the asynchronously loaded
 * views show the server's values. `pullHistory` logs enough usage to trigger a top-up and then
 * refreshes the history list.
 */
package com.pelsatro.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.HomeActivity;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The home tabs of a registered user. */
public class HomeTabsTest extends AppTestBase {
    private HomeActivity home() throws Exception {
        CountryDetector.setCountry(app, "IN");
        // Tests that called `registeredUser` already have an account, so this skips a second
        // registration.
        if (server.account(com.pelsatro.client.api.ApiClient.getHardwareId()) == null) registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void usageTabShowsTheLoggedUsage() throws Exception {
        long now = System.currentTimeMillis();
        com.pelsatro.app.database.UsageRepository usage = com.pelsatro.app.database.UsageRepository.getInstance(app);
        usage.logUsage(now - 120000, true, 1000, 1000);
        // The two readings differ by 3×1024×1024 in the third argument, which the tab is expected
        // to show as "3 MB".
        usage.logUsage(now - 60000, true, 1000 + 3 * 1024 * 1024, 1000);
        final HomeActivity home = home();
        waitFor("the usage", () -> {
            TextView used = (TextView) home.findViewById(R.id.home_pelsatro_data_usage);
            return "3 MB".contentEquals(used.getText());
        });
        assertEquals(app.getString(R.string.free_data_used_today_denominator, "50 MB"),
                ((TextView) home.findViewById(R.id.home_pelsatro_data_unit)).getText().toString());
    }

    @Test
    public void usageSyncDueAfterTheTabIsGoneDoesNothing() {
        // The fragment is never attached to an activity. The task must run without throwing.
        new UsageSyncTask(new DataUsageFragment()).run();
    }

    @Test
    public void pullingTheHistoryShowsTheServersTopup() throws Exception {
        android.support.v7.widget.RecyclerView list = pullHistory();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(app.getString(R.string.recharge_submitted),
                    ((TextView) list.getChildAt(i).findViewById(R.id.recharge_status)).getText().toString());
            assertEquals("50 MB", ((TextView) list.getChildAt(i).findViewById(R.id.recharge_amount)).getText().toString());
        }
    }

    @Test
    public void talktimeUserSeesTopupsAsTalktime() throws Exception {
        server.settings.setProperty("use_talktime", "true");
        registeredUser("919876543210");
        com.pelsatro.app.lockscreen.AllowancePrefs.fetchAllowanceInBackground(app, null);
        waitFor("the variant", () -> com.pelsatro.app.lockscreen.AllowancePrefs.isInTalktimeVariant(app));
        android.support.v7.widget.RecyclerView list = pullHistory();
        // In the talktime variant, the amount is shown as a currency value rather than as data.
        assertEquals("\u20B910", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_amount)).getText().toString());
    }

    /** The history tab pulled to refresh after usage past the threshold was logged and uploaded. */
    private android.support.v7.widget.RecyclerView pullHistory() throws Exception {
        long now = System.currentTimeMillis();
        com.pelsatro.app.database.UsageRepository usage = com.pelsatro.app.database.UsageRepository.getInstance(app);
        usage.logUsage(now - 120000, true, 1000, 1000);
        // The 60 MiB step in the counter is what makes the server create a usage top-up.
        usage.logUsage(now - 60000, true, 1000 + 60 * 1024 * 1024, 1000);
        final HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(2);
        // Lets the pager create the history fragment before its views are looked up.
        ShadowLooper.idleMainLooper();
        android.support.v4.widget.SwipeRefreshLayout refresh =
                (android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.recharge_history_swipe_refresh_layout);
        // `SwipeRefreshLayout` has no public getter for its listener, so it is read through
        // reflection and called directly, standing in for a swipe.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recharge_list);
        final com.pelsatro.stubserver.StubServer.Account account = server.account(com.pelsatro.client.api.ApiClient.getHardwareId());
        // The prepay top-up, when the experiments are in by then, is among them too.
        waitFor("the server's top-ups", () -> !account.topups.isEmpty()
                && list.getAdapter().getItemCount() == account.topups.size() && list.getChildCount() == account.topups.size());
        boolean usageTopup = false;
        // A top-up with no `topup_type` is the one created for the uploaded usage.
        for (org.json.JSONObject topup : account.topups) usageTopup |= topup.isNull("topup_type");
        assertTrue("a top-up for the uploaded usage", usageTopup);
        return list;
    }

    @Test
    public void temporalTopupTabCountsDownToTheServersPeriodEnd() throws Exception {
        server.settings.setProperty("temporal_topup_length", "6");
        registeredUser("919876543210");
        // An explicit broadcast to `PassCheckReceiver` is what makes the app fetch the temporal
        // period.
        app.sendBroadcast(new android.content.Intent(app, com.pelsatro.app.receiver.PassCheckReceiver.class));
        waitFor("the period", () -> com.pelsatro.app.lockscreen.TopupPeriod.hasTemporalTopup(app));
        final HomeActivity home = home();
        waitFor("the countdown", () -> {
            TextView timer = (TextView) home.findViewById(R.id.home_temporal_countdown_timer);
            // With a period length of 6, the countdown must start below ten seconds.
            return timer != null && timer.getText().toString().startsWith("00:00:0");
        });

        // At the period's end the server makes the recharge, and its next period counts down.
        final long end = com.pelsatro.app.lockscreen.TopupPeriod.getUnadjustedPeriodEnd(app);
        final com.pelsatro.stubserver.StubServer.Account account = server.account(com.pelsatro.client.api.ApiClient.getHardwareId());
        final int topups = account.topups.size();
        Thread.sleep(Math.max(0, end * 1000 - System.currentTimeMillis()));
        // Advances the main looper's clock so the countdown's posted callbacks fire after the real
        // wait.
        ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
        waitFor("the next period", () -> home.findViewById(R.id.home_temporal_countdown_layout).isShown()
                && com.pelsatro.app.lockscreen.TopupPeriod.getUnadjustedPeriodEnd(app) > end);
        // Exactly one recharge is made at the period's end.
        assertEquals(topups + 1, account.topups.size());
    }

    @Test
    public void feedbackOpensTheBetaLinkAndALongPressShowsTheDeviceId() throws Exception {
        HomeActivity home = home();
        home.onFeedbackClick(null);
        com.pelsatro.app.activity.FeedbackActivity feedback = Robolectric.buildActivity(
                com.pelsatro.app.activity.FeedbackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View id = feedback.findViewById(R.id.feedback_device_id);
        // A long press on the title reveals the hidden device-id view.
        feedback.findViewById(R.id.feedback_title).performLongClick();
        assertEquals(View.VISIBLE, id.getVisibility());
        feedback.findViewById(R.id.feedback_beta_opt_in).performClick();
        assertEquals(app.getString(R.string.beta_opt_in_url), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void usagePopupShowsForChinaUsersUntilDontShowAgain() throws Exception {
        CountryDetector.setCountry(app, "CN");
        registeredUser("8613800000000");
        TutorialPreferences.acceptTutorial(app);
        com.pelsatro.app.lockscreen.ExperimentManager.fetchExperiments(app);
        waitFor("the experiments", () -> com.pelsatro.app.lockscreen.ExperimentManager.hasExperimentData(app));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // For CN users, tapping the usage progress opens the popup.
        home.findViewById(R.id.home_pelsatro_data_usage_progress).performClick();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ((android.support.v7.app.AlertDialog) popup).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!com.pelsatro.app.lockscreen.PreferencesStore.getBoolean(app, "com.pelsatro.app.SHOW_TUTORIAL_DIALOG", true));
    }

    @Test
    public void settingsTabShowsTheServersProfile() throws Exception {
        final HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        waitFor("the profile", () -> {
            TextView operator = (TextView) home.findViewById(R.id.settings_operator);
            // The operator name arrives from the server's profile, so the test polls until it
            // appears.
            return operator != null && "Airtel".contentEquals(operator.getText());
        });
        assertEquals("919876543210", ((TextView) home.findViewById(R.id.settings_phone_number)).getText().toString());
        assertEquals("Delhi", ((TextView) home.findViewById(R.id.settings_circle)).getText().toString());
        assertEquals(app.getString(R.string.three_g_plan), ((TextView) home.findViewById(R.id.settings_plan_type)).getText().toString());
    }
}
