package com.pelsatro.testing;

import android.app.Application;

import com.pelsatro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a test against the server stand-in on the app's configured port, with the app's caches
 * (static fields kept from an earlier test's application) cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String[][] CACHES = {
            {"com.pelsatro.app.util.ApiHelper", "client"},
            {"com.pelsatro.app.database.UsageRepository", "instance"},
            {"com.pelsatro.app.database.CpiClickStore", "instance"},
            {"com.pelsatro.app.lockscreen.CountryDetector", "countryCode"},
            {"com.pelsatro.app.lockscreen.PelsaTroToggle", "enabled"},
            {"com.pelsatro.app.lockscreen.LockScreenNotifications", "adLoader"},
            {"com.pelsatro.app.lockscreen.AllowancePrefs", "*"},
            {"com.pelsatro.client.api.storage.BatchStorage", "instance"},
            {"com.ralvonix.lockscreen.sdk.common.PrefsHelper", "prefs"},
            {"com.ralvonix.lockscreen.sdk.common.ApiClientConfig", "client"},
            {"com.ralvonix.lockscreen.sdk.storage.LockscreenImageStore", "instance"},
            {"com.ralvonix.lockscreen.sdk.helper.DealImageCache", "instance"},
            {"com.ralvonix.lockscreen.sdk.util.video.VideoCache", "instance"},
            {"com.ralvonix.lockscreen.sdk.views.LockScreenContainer", "securityAdPool"},
            {"com.ralvonix.lockscreen.sdk.views.weather.WeatherContainer", "adManager"},
            {"com.pelsatro.ads.google.GoogleAdapter", "failureCount"},
            {"com.pelsatro.ads.networks.inmobi.InMobiAdProvider", "loadFailureCount"},
            {"com.pelsatro.ads.networks.cpi.CpiAdProvider", "failureCount"},
    };

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        for (String[] cache : CACHES) clear(cache[0], cache[1]);
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().start(-1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clear(String className, String fieldName) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()
                    || !(fieldName.equals("*") ? !Modifier.isFinal(field.getModifiers()) : field.getName().equals(fieldName))) {
                continue;
            }
            field.setAccessible(true);
            if (field.getType() == AtomicInteger.class) {
                ((AtomicInteger) field.get(null)).set(0);
            } else {
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
