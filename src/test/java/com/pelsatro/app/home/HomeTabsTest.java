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

/** Jobs A6, A8, A9: the home tabs of a registered user. */
public class HomeTabsTest extends AppTestBase {
    private HomeActivity home() throws Exception {
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void settingsTabShowsTheServersProfile() throws Exception {
        final HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        waitFor("the profile", () -> {
            TextView operator = (TextView) home.findViewById(R.id.settings_operator);
            return operator != null && "Airtel".contentEquals(operator.getText());
        });
        assertEquals("919876543210", ((TextView) home.findViewById(R.id.settings_phone_number)).getText().toString());
        assertEquals("Delhi", ((TextView) home.findViewById(R.id.settings_circle)).getText().toString());
        assertEquals(app.getString(R.string.three_g_plan), ((TextView) home.findViewById(R.id.settings_plan_type)).getText().toString());
    }
}
