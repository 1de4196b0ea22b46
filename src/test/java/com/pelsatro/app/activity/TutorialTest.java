/*
 * Checks the first-run tutorial shown to registered users who have not yet accepted it.
 * `HomeActivity` routes to the IN or CN tutorial activity depending on the detected country.
 * Clicking next on the ads page opens a confirm dialog. Accepting stores the acceptance and starts
 * the demo lock screen for a result. A RESULT_OK from the demo moves the pager on, and a final
 * next goes to home and finishes the tutorial.
 */
package com.pelsatro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A registered user who has not accepted the tutorial goes through it. */
public class TutorialTest extends AppTestBase {

    /**
     * Home is only built so that it routes; the intent it starts is the test's starting point.
     */
    private Intent startFromHome() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The dialogs here are support-library AlertDialogs. The cast gives access to their buttons.
     */
    private static android.support.v7.app.AlertDialog latestDialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptingAdsOpensTheDemoLockScreenThenHome() throws Exception {
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        Intent tutorial = startFromHome();
        assertEquals(FirstTimeTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        FirstTimeTutorialActivity activity = Robolectric.buildActivity(FirstTimeTutorialActivity.class, tutorial).setup().get();

        // Page 0 to page 1. The next click, on page 1, opens the confirm dialog rather than
        // paging.
        activity.findViewById(R.id.tutorial_next_button).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        activity.findViewById(R.id.tutorial_next_button).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the stored acceptance and the started
        // demo are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(TutorialPreferences.isTutorialAccepted(app));
        Intent demo = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DemoLockScreenActivity.class.getName(), demo.getComponent().getClassName());

        // Hands the demo's RESULT_OK back to the tutorial, which moves it to its last page.
        shadowOf(activity).receiveResult(demo, android.app.Activity.RESULT_OK, null);
        assertEquals(2, activity.pager.getCurrentItem());
        activity.findViewById(R.id.tutorial_next_button).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startSentToTheTutorialShowsNoSecurityDialog() throws Exception {
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        // Experiment data is loaded before home starts, so the check covers the case where that
        // data is already present.
        com.pelsatro.app.lockscreen.ExperimentManager.fetchExperiments(app);
        waitFor("the experiments", () -> com.pelsatro.app.lockscreen.ExperimentManager.hasExperimentData(app));
        assertEquals(FirstTimeTutorialActivity.class.getName(), startFromHome().getComponent().getClassName());
        // No dialog at all may have been created while home was routing to the tutorial.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningKeepsTheTutorialOpen() throws Exception {
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        FirstTimeTutorialActivity activity = Robolectric.buildActivity(FirstTimeTutorialActivity.class, startFromHome()).setup().get();
        // Jumps straight to the ads page so that the next click opens the dialog.
        activity.pager.setCurrentItem(1);
        activity.findViewById(R.id.tutorial_next_button).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(TutorialPreferences.isTutorialAccepted(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chinaUsersGetTheirTutorial() throws Exception {
        CountryDetector.setCountry(app, "CN");
        registeredUser("8613800000000");
        Intent tutorial = startFromHome();
        assertEquals(ChinaFirstTimeTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        ChinaFirstTimeTutorialActivity activity = Robolectric.buildActivity(ChinaFirstTimeTutorialActivity.class, tutorial).setup().get();
        // The CN tutorial shows the confirm dialog on its first next click, with no paging before
        // it.
        activity.findViewById(R.id.tutorial_next_button).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(TutorialPreferences.isTutorialAccepted(app));
        Intent demo = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(demo, android.app.Activity.RESULT_OK, null);
        activity.findViewById(R.id.tutorial_next_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
