/*
 * Verifies that version limits from the stub server's settings reach the user once home starts for
 * a registered user who has accepted the tutorial. A minimum version above the app's own leads to
 * `UpgradeActivity`, whose button opens the app's store listing. A suggested version leads to a
 * dialog on home instead.
 */
package com.pelsatro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.AppVersionChecker;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A version below the server's minimum is blocked; a newer suggested one is nudged. */
public class UpgradeTest extends AppTestBase {
    /**
     * Drops a queued launch of any other activity so that repeated polls move through the queue. A
     * matching intent stays queued so the caller can take it with `getNextStartedActivity`.
     */
    private static boolean opened(android.app.Application app, Class<?> activity) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && !activity.getName().equals(next.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
        }
        return next != null && activity.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void versionBelowTheServersMinimumOpensTheUpgradeScreen() throws Exception {
        server.settings.setProperty("minimum_version", "500");
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        // Without acceptance, home would route to the tutorial instead.
        TutorialPreferences.acceptTutorial(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the upgrade screen", () -> opened(app, UpgradeActivity.class));
        assertTrue(AppVersionChecker.isUpgradeRequired(app));

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.update_pelsatro), ((TextView) upgrade.findViewById(R.id.activity_upgrade_title)).getText().toString());
        upgrade.findViewById(R.id.activity_upgrade_button).performClick();
        // Expects the store details link for the app's own package.
        assertEquals("market://details?id=com.pelsatro.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void newerSuggestedVersionIsNudged() throws Exception {
        server.settings.setProperty("minimum_suggested_version", "495");
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The nudge is a dialog shown on home, not a separate activity.
        waitFor("the nudge", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
