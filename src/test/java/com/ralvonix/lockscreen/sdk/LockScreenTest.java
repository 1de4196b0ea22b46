/*
 * Runs the lock screen end to end on Robolectric. A helper registers a user, accepts the tutorial,
 * starts the lock-screen ads, runs the started LockScreenService, then broadcasts screen off and
 * builds the activity that the broadcast starts. Each test then checks one feature: the cards and
 * drag-to-unlock, what later lock screens keep or fetch again as the stored times are moved back,
 * pattern lockout, the weather line and panel, notifications listed with an ad card, and opening a
 * news card's link. The screen field holds the last controller, so a test can end one lock
 * screen's lifecycle before the next screen off.
 */
package com.ralvonix.lockscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.ad.AdType;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.activity.LockScreenActivity;
import com.ralvonix.lockscreen.sdk.services.LockScreenService;
import com.ralvonix.lockscreen.sdk.views.LockScreenContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The lock screen shows on screen off with its cards, and a drag unlocks it. */
public class LockScreenTest extends AppTestBase {
    /** The last lock screen shown. */
    private org.robolectric.android.controller.ActivityController<LockScreenActivity> screen;

    private LockScreenActivity lockScreen() throws Exception {
        return lockScreen(null);
    }

    /** The lock screen shown on screen off; the task runs just before the screen goes off. */
    private LockScreenActivity lockScreen(java.util.concurrent.Callable<Boolean> beforeScreenOff) throws Exception {
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        LockscreenAds.start(app);
        // Waits until the enabled flag is set and a LockScreenService start has been recorded, so
        // that runStartedServices below has a start to run.
        waitFor("the lock screen to be enabled", () -> LockScreenManager.isLockScreenEnabled(app));
        waitFor("the lock screen service", () -> { for (Intent i : shadowOf(app).getAllStartedServices()) if (LockScreenService.class.getName().equals(i.getComponent().getClassName())) return true; return false; });
        assertNotNull("the lock screen service starts", runStartedServices(LockScreenService.class));
        runStartedServices(LockScreenService.class);
        // Cleared so that the activity started by the screen-off broadcast is the next one read,
        // and not one started during setup.
        shadowOf(app).clearNextStartedActivities();

        // The task's result is ignored; the task runs after setup and before the broadcast, and
        // its exceptions fail the test.
        if (beforeScreenOff != null) beforeScreenOff.call();
        return screenOff().get();
    }

    /** The screen goes off: the lock screen shows, and starts the ad cache, which refreshes what is stale. */
    private org.robolectric.android.controller.ActivityController<LockScreenActivity> screenOff() throws Exception {
        // The number of DEAL_REFRESH_OK broadcasts before this screen off, so the wait below needs
        // one more than that.
        int refreshes = dealRefreshes();
        // Decided before the refresh starts: its answer stores the refresh time before the deals.
        boolean dealsStale = System.currentTimeMillis() - PrefsHelper.getLong(app, "LAST_SUCCESSFUL_DEALS_REFRESH", 0) > 300000;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // peek leaves the intent in place; get below then takes it off the list.
        waitFor("the lock screen activity", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        // Shown while the screen is off, it is stopped at once and loads its content then; it
        // comes back when the screen goes on.
        org.robolectric.android.controller.ActivityController<LockScreenActivity> controller =
                Robolectric.buildActivity(LockScreenActivity.class, shown).setup().visible();
        // The binder appears once the activity is bound to the ad cache; any LockScreenService
        // starts recorded in the meantime are then run.
        waitFor("the ad cache", () -> controller.get().getAdCacheBinder() != null);
        runStartedServices(LockScreenService.class);
        // A new refresh is awaited only when the deals were stale. Otherwise no refresh is
        // expected, and waiting for one could not succeed.
        if (dealsStale) {
            waitFor("the deals", () -> dealRefreshes() > refreshes);
        }
        controller.pause().stop().restart().start().resume();
        // Kept in screen so that a test can pause, stop or destroy this lock screen before the
        // next screen off.
        return screen = controller;
    }

    /** Time passes: the times that the lock screen stored move back by the seconds. */
    private void later(int seconds) {
        // Subtracting makes the stored times look older. For example, later(301) moves both times
        // back 301000 ms, which is past the five-minute deal threshold. A key that was never
        // stored starts from 0 and becomes negative.
        for (String key : new String[]{"CONTENT_LAST_REFRESHED", "LAST_SUCCESSFUL_DEALS_REFRESH"}) {
            PrefsHelper.putLong(app, key, PrefsHelper.getLong(app, key, 0) - seconds * 1000L);
        }
    }

    private int dealRefreshes() {
        int count = 0;
        // Copied at once: the requests' threads broadcast too.
        for (Intent sent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            // The extra is compared by identity, which is enough for an enum constant such as
            // DEAL_REFRESH_OK.
            if (sent != null && sent.getSerializableExtra("eventType") == CounterEventType.DEAL_REFRESH_OK) count++;
        }
        return count;
    }

    /**
     * Collects the card types in the pager adapter, with duplicates collapsed, for containsAll
     * checks and failure messages.
     */
    private static java.util.Set<AdType> types(LockScreenActivity activity) {
        java.util.Set<AdType> types = new java.util.HashSet<>();
        for (AdBase item : activity.getPagerAdapter().getItems()) types.add(item.getType());
        return types;
    }

    /** Drags from the view's centre by (dx, dy), in steps. */
    static void drag(View target, float dx, float dy) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // The drag starts at the view's centre in screen coordinates, and every event goes to the
        // root view, so it is dispatched down the tree as a touch would be.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 100 ms apart, each a tenth further along. For dy = -400 the finger passes y -
        // 40, y - 80, … and reaches y - 400, then lifts at 1100 ms. The steps give move handlers a
        // gradual drag instead of a single jump.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void screenOffShowsCardsAndADragUnlocks() throws Exception {
        final LockScreenActivity activity = lockScreen();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.content_pager);
        // Cards arrive after the screen shows, so the adapter may at first be unset or empty.
        waitFor("cards", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);

        assertTrue("news, deal and ad cards: " + types(activity), types(activity).containsAll(java.util.Arrays.asList(
                AdType.NEWS, AdType.DEAL, AdType.AD)));
        // The test expects a 30-pixel upward drag to stay short of unlocking, and a 400-pixel drag
        // to unlock.
        drag(activity.findViewById(R.id.dragTarget), 0, -30);
        // Runs the posted work so that an unlock started wrongly by the short drag would show
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue("a short drag leaves it locked", !activity.isFinishing());
        drag(activity.findViewById(R.id.dragTarget), 0, -400);
        waitFor("the unlock", activity::isFinishing);
    }

    @Test
    public void laterLockScreensShowWhatTheFirstLeftAndWhatIsFetchedAgainBelowTheStatus() throws Exception {
        LockScreenActivity first = lockScreen();
        drag(first.findViewById(R.id.dragTarget), 0, -400);
        waitFor("the unlock", first::isFinishing);
        // The first lock screen is torn down before the next screen off builds a new activity.
        screen.pause().stop().destroy();

        // Moving back ten seconds keeps the last deal refresh well inside five minutes, so no
        // refresh is awaited and the second screen shows what the first one left.
        later(10);
        LockScreenActivity second = screenOff().get();
        assertTrue("the news and deal left: " + types(second), types(second).containsAll(java.util.Arrays.asList(AdType.NEWS, AdType.DEAL)));
        View status = second.findViewById(R.id.custom_view_container);
        View pager = second.findViewById(R.id.content_pager);
        View handle = second.findViewById(R.id.drag_container);
        // getTop and getBottom are relative to each view's parent, so these comparisons assume
        // that the status view, the pager and the handle share a parent or have parents at the
        // same offset.
        assertTrue("the status view above the cards", status.getHeight() > 0 && status.getBottom() <= pager.getTop());
        assertTrue("the unlock handle below the cards", pager.getBottom() <= handle.getTop());
        drag(second.findViewById(R.id.dragTarget), 0, -400);
        waitFor("the unlock", second::isFinishing);
        screen.pause().stop().destroy();

        // More than five minutes on, the deals are fetched again.
        later(301);
        // After the further 301 seconds the last deal refresh lies more than 300000 ms back, so
        // screenOff waits for a new refresh before returning.
        LockScreenActivity third = screenOff().get();
        assertTrue("a deal fetched again: " + types(third), types(third).contains(AdType.DEAL));
    }

    @Test
    public void aSetPatternIsAskedForAndRepeatedWrongOnesLockOut() throws Exception {
        final LockScreenActivity activity = lockScreen();
        // The code is saved after the lock screen shows, so it is the drag that follows which
        // brings up the pattern layout instead of unlocking.
        com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil.saveSecurityCode(app, "000102");
        drag(activity.findViewById(R.id.dragTarget), 0, -400);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pattern_layout).getVisibility());
        assertTrue(!activity.isFinishing());

        com.ralvonix.lockscreen.sdk.views.PatternLockView input =
                (com.ralvonix.lockscreen.sdk.views.PatternLockView) activity.findViewById(R.id.lockscreen_activity_pattern_input);
        // Six wrong draws of the same pattern in a row must end in lockout.
        for (int i = 0; i < 6; i++) com.pelsatro.app.activity.SetPatternTest.draw(input, 2, 0, 2, 1);
        assertTrue(com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil.isLockedOut(app));
        com.pelsatro.app.activity.SetPatternTest.draw(input, 0, 0, 0, 1, 0, 2);
        assertTrue("input is refused while locked out", !activity.isFinishing());

        // The next lock screen keeps the lockout, and shows the security ad with its call to action.
        screen.pause().stop();
        LockScreenActivity next = screenOff().get();
        drag(next.findViewById(R.id.dragTarget), 0, -400);
        ShadowLooper.idleMainLooper();
        String callToAction = ((android.widget.TextView) next.findViewById(R.id.lockscreen_activity_pattern_ad_button)).getText().toString();
        assertTrue("the ad's call to action, from the network that filled it: " + callToAction,
                callToAction.equals("Open") || callToAction.equals("Install"));
        input = (com.ralvonix.lockscreen.sdk.views.PatternLockView) next.findViewById(R.id.lockscreen_activity_pattern_input);
        com.pelsatro.app.activity.SetPatternTest.draw(input, 0, 0, 0, 1, 0, 2);
        ShadowLooper.idleMainLooper();
        assertTrue("input is refused while locked out", !next.isFinishing());

        // The test expects the lockout to last under 31 seconds: once the looper clock has moved
        // that far, the same draw unlocks.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        com.pelsatro.app.activity.SetPatternTest.draw(input, 0, 0, 0, 1, 0, 2);
        waitFor("the unlock", next::isFinishing);
    }

    @Test
    public void weatherLineOpensThePanelFilledForTheDevicesPlace() throws Exception {
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix is timestamped now so that it counts as current. The provider is enabled and its
        // last known place is set before the lock screen starts.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(19.1);
        here.setLongitude(72.9);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        final LockScreenActivity activity = lockScreen();
        LockscreenAds.sendCustomViewUpdate(app);
        final android.widget.TextView line = (android.widget.TextView) activity.findViewById(com.pelsatro.app.R.id.lockscreen_status_weather_text);
        waitFor("the weather line", () -> line.isShown() && line.getText().toString().contains("Mumbai"));

        activity.findViewById(com.pelsatro.app.R.id.lockscreen_status_weather_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockscreen_activity_weather_layout).getVisibility());
        assertEquals("Mumbai, India", ((android.widget.TextView) activity.findViewById(R.id.weather_instant_location)).getText().toString());

        // A pull with no known place stops its spinner.
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        android.support.v4.widget.SwipeRefreshLayout panel = (android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.lockscreen_activity_weather_layout);
        // The spinner is turned on first so that the check below shows onRefresh turning it off.
        // onRefresh is called directly on the layout, which itself implements OnRefreshListener,
        // as a pull would call it.
        panel.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) panel).onRefresh();
        assertTrue(!panel.isRefreshing());
    }

    @Test
    public void statusViewListsTheNotificationsWithAnAdCard() throws Exception {
        // Lists the app's NotificationService in the secure setting of enabled notification
        // listeners, so the app sees that listener access is granted.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + com.pelsatro.app.service.NotificationService.class.getName());
        com.pelsatro.app.service.NotificationService service =
                (com.pelsatro.app.service.NotificationService) services.get(com.pelsatro.app.service.NotificationService.class.getName());
        android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(app)
                .setSmallIcon(com.pelsatro.app.R.drawable.notification_icon).setContentTitle("Hello").setContentText("from a friend").build();
        // An active notification from another package, for the status view to list.
        shadowOf(service).addActiveNotification("com.example.chat", 1, notification);
        final LockScreenActivity activity = lockScreen(() -> {
            // The system connects the listener, which preloads an ad for the list.
            service.onListenerConnected();
            waitFor("the list's ad", () -> com.pelsatro.app.lockscreen.LockScreenNotifications.getAdLoader(app) != null);
            // Runs posted work for one more second so that the list's ad is delivered before the
            // screen goes off.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return true;
        });
        final android.view.ViewGroup holder = (android.view.ViewGroup) activity.findViewById(com.pelsatro.app.R.id.lockscreen_status_notification_holder);
        waitFor("the notification and an ad card", () -> holder.isShown()
                && find(holder, com.pelsatro.app.view.NotificationView.class) && find(holder, com.pelsatro.app.view.AdNotificationView.class));
    }

    /**
     * Answers only whether any view of the class is in the tree, searching depth first from the
     * root.
     */
    private static boolean find(View root, Class<?> type) {
        if (type.isInstance(root)) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) root).getChildAt(i), type)) return true;
            }
        }
        return false;
    }

    /** The page view of the first card of the type, made current. */
    static View showCard(LockScreenActivity activity, AdType type) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.content_pager);
        AdBase[] items = activity.getPagerAdapter().getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getType() == type) {
                // Passing false jumps to the page without scrolling, but the page view may not be
                // built yet. The wait therefore looks for the current item's page among the
                // pager's children.
                pager.setCurrentItem(i, false);
                waitFor("the card's page", () -> pageOf(pager, items[pager.getCurrentItem()]) != null);
                // Only the first card of the type is shown. When there is none, the AssertionError
                // below names the type.
                return pageOf(pager, items[i]);
            }
        }
        throw new AssertionError("no card of type " + type);
    }

    private static View pageOf(ViewPager pager, AdBase item) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is matched through the item stored in its lockscreen_content_adapter_content
            // tag, compared by identity. A page that has not been added yet gives null.
            if (pager.getChildAt(i).getTag(R.id.lockscreen_content_adapter_content) == item) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void engagingANewsCardOpensItsLinkAndCloses() throws Exception {
        final LockScreenActivity activity = lockScreen();
        waitFor("cards", () -> activity.getPagerAdapter().getCount() > 0);
        View page = showCard(activity, AdType.NEWS);
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.lockscreen_content_news_engage_button).performClick();
        waitFor("the link to open", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // The opened link must be under the test server's /news/ path on its own port.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://127.0.0.1:" + server.port() + "/news/"));
        assertTrue(activity.isFinishing());
    }
}
