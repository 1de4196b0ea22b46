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

/** Jobs A6, A8, A9: the home tabs of a registered user. */
public class HomeTabsTest extends AppTestBase {
    private HomeActivity home() throws Exception {
        CountryDetector.setCountry(app, "IN");
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void usageTabShowsTheLoggedUsage() throws Exception {
        long now = System.currentTimeMillis();
        com.pelsatro.app.database.UsageRepository usage = com.pelsatro.app.database.UsageRepository.getInstance(app);
        usage.logUsage(now - 120000, true, 1000, 1000);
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
    public void pullingTheHistoryShowsTheServersTopup() throws Exception {
        long now = System.currentTimeMillis();
        com.pelsatro.app.database.UsageRepository usage = com.pelsatro.app.database.UsageRepository.getInstance(app);
        usage.logUsage(now - 120000, true, 1000, 1000);
        usage.logUsage(now - 60000, true, 1000 + 60 * 1024 * 1024, 1000);
        final HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        android.support.v4.widget.SwipeRefreshLayout refresh =
                (android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.recharge_history_swipe_refresh_layout);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recharge_list);
        waitFor("the top-up row", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(app.getString(R.string.recharge_submitted),
                ((TextView) list.getChildAt(0).findViewById(R.id.recharge_status)).getText().toString());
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
