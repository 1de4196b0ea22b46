/*
 * Serves as the base for the app's Robolectric tests. Before each test it starts a StubServer and
 * registers created instances of the app's bound services. Afterwards it lets work finish, stops
 * the server and resets static caches by reflection. Subclasses use registeredUser to set up an
 * account on both sides, onMobileData for connectivity, runStartedServices to run queued service
 * starts, and waitFor to drive the main looper until a condition holds.
 */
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
 * Runs a test against the server stand-in on the app's configured port; the app's caches (static
 * fields that would outlive the test's application) are cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each entry is a class name and a static field to reset; "*" stands for every static,
     * non-final, non-primitive field of the class.
     */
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
            {"com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil", "failedAttempts"},
            {"com.pelsatro.ads.networks.inmobi.InMobiAdProvider", "loadFailureCount"},
            {"com.pelsatro.ads.networks.cpi.CpiAdProvider", "failureCount"},
            {"com.pelsatro.ads.networks.cpi.CpiAdProvider", "adQueue"},
    };

    protected StubServer server;
    /**
     * Service instances keyed by class name, filled by bindable and runStartedServices and read by
     * tests.
     */
    protected final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().start(-1);
        // Every service the app binds to gets an instance now, before the test body runs.
        bindable(com.pelsatro.app.service.TrafficStatsCollectionService.class, null);
        bindable(com.pelsatro.app.service.DelayedAdOpenService.class, null);
        bindable(com.pelsatro.app.service.FloatingViewService.class, null);
        // NotificationService is bound with its custom action, and the binding is matched on that
        // same intent.
        bindable(com.pelsatro.app.service.NotificationService.class, com.pelsatro.app.service.NotificationService.CUSTOM_BINDER_ACTION);
        bindable(com.ralvonix.lockscreen.sdk.services.AdCacheService.class, null);
        bindable(com.ralvonix.lockscreen.sdk.services.DelayedContentOpenService.class, null);
    }

    /**
     * Robolectric, the host here, hands a bound service's binder to its caller only when told
     * which; this gives it the binder of a created instance of the service.
     */
    protected <T extends android.app.Service> T bindable(Class<T> service, String action) {
        android.content.Intent intent = new android.content.Intent(app, service);
        if (action != null) intent.setAction(action);
        // Built and created by Robolectric, so onCreate has run before onBind is called.
        T instance = org.robolectric.Robolectric.buildService(service, intent).create().get();
        services.put(service.getName(), instance);
        // Binding to this intent now yields this instance's binder and component name.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new android.content.ComponentName(app, service), instance.onBind(intent));
        return instance;
    }

    /** The caches are cleared after each test, before the next test's application is created. */
    @After
    public void stopServer() throws Exception {
        // Requests still in flight finish first, so that none reaches into the next test.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Threads off the main looper get 700 ms to finish before the server goes away.
        Thread.sleep(700);
        server.stop();
        // Every listed cache is reset, so the next test's application starts without objects tied
        // to this one.
        for (String[] cache : CACHES) clear(cache[0], cache[1]);
    }

    private static void clear(String className, String fieldName) throws Exception {
        Class<?> type;
        try {
            // A listed class that is not on the classpath is skipped, so a missing class in the
            // list does no harm.
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field field : type.getDeclaredFields()) {
            // An int field with the given name is set to 0 before the static check below.
            if (field.getType() == int.class && field.getName().equals(fieldName)) {
                field.setAccessible(true);
                field.setInt(null, 0);
                continue;
            }
            // Skips non-static and primitive fields and, for "*", final fields; otherwise only the
            // named field goes on.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()
                    || !(fieldName.equals("*") ? !Modifier.isFinal(field.getModifiers()) : field.getName().equals(fieldName))) {
                continue;
            }
            field.setAccessible(true);
            // A collection is emptied in place and an AtomicInteger set to 0, so the same objects
            // remain; any other reference is set to null.
            if (java.util.Collection.class.isAssignableFrom(field.getType())) {
                ((java.util.Collection<?>) field.get(null)).clear();
            } else if (field.getType() == AtomicInteger.class) {
                ((AtomicInteger) field.get(null)).set(0);
            } else {
                field.set(null, null);
            }
        }
    }

    /**
     * A user who registered with the number: the server's account and the app's stored state.
     */
    protected StubServer.Account registeredUser(String phone) throws Exception {
        // The app's API client is obtained before the hardware id is read for the account.
        com.pelsatro.client.api.ApiClient client = com.pelsatro.app.util.ApiHelper.getClient(app);
        // The account is keyed by the hardware id the client sends, so the server can match the
        // app's requests to it.
        StubServer.Account account = server.addAccount(com.pelsatro.client.api.ApiClient.getHardwareId(), phone, "1", "10", "3GPlan");
        // The app's side of the registration: the phone number and the registered status in its
        // preferences.
        com.pelsatro.app.lockscreen.PreferencesStore.putString(app, "com.pelsatro.app.PHONE_NUMBER", phone);
        com.pelsatro.app.lockscreen.PreferencesStore.putString(app, "com.pelsatro.app.REGISTRATION_STATUS",
                com.pelsatro.app.lockscreen.RegistrationManager.RegistrationState.REGISTERED.toString());
        return account;
    }

    /**
     * Runs the services the app asked to start, as the host would, until none is left; a service
     * already created gets the start on its instance. Returns the one of the class, if any.
     */
    @SuppressWarnings("unchecked")
    protected <T extends android.app.Service> T runStartedServices(Class<T> wanted) throws Exception {
        int startId = 1;
        // The queue is polled again after every start, so services started by a running service
        // are run too.
        for (android.content.Intent intent; (intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            android.app.Service service = services.get(name);
            if (service == null) {
                // A service not yet made is built, created and kept in the map for later starts.
                service = org.robolectric.Robolectric.buildService((Class<android.app.Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
            }
            // Start ids count up from 1 across this call.
            service.onStartCommand(intent, 0, startId++);
        }
        // Null when no service of that class was started or bound.
        return (T) services.get(wanted.getName());
    }

    /** The device on mobile data, Wi-Fi off. */
    protected void onMobileData() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Mobile is connected and Wi-Fi disconnected, and mobile is then set as the active
        // network.
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(mobile);
    }

    /** Runs the main looper, its clock going on with the wait, until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs 20 ms of the main looper's clock before the condition is checked.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            // The timeout uses wall-clock time, ten seconds from the first call.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // The sleep gives background threads time to work between rounds.
            Thread.sleep(20);
        }
    }
}
