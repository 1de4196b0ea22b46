/*
 * Holds a single lazily built static ApiClient and routes analytics events through it. getClient
 * creates the client from resource settings on first use and runs the once-a-day device info check
 * on every call. sendStrings and sendResourceStrings prefix the app-name label and pick the event
 * call from the registration state. The other track methods each keep a marker in
 * PreferencesStore, so their report repeats only when it is due or the value changed.
 */
package com.pelsatro.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.DeviceIdProvider;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.client.api.ApiClient;

import java.net.URI;
import java.net.URISyntaxException;

public class ApiHelper {
    public static final String TAG = ApiHelper.class.getSimpleName();
    private static boolean debugMode = false;
    private static ApiClient client;

    public static ApiClient getClient(Context context) {
        // The client is built once from the application context, so the static field holds no
        // activity. If the server URL cannot be built, the field stays null and the next call
        // tries again.
        if (client == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            Resources resources = applicationContext.getResources();
            String serverUrl = getServerUrl(applicationContext);
            if (serverUrl == null) {
                return null;
            }
            client = ApiClient.createWithoutCountry(applicationContext,
                    serverUrl,
                    DeviceIdProvider.getDeviceId(applicationContext),
                    resources.getString(R.string.pelsatro_app_id),
                    491,
                    debugMode);
            context = applicationContext;
        }

        // Runs on every call, even when the client or the context is null; in those cases
        // trackDailyActive does nothing.
        trackDailyActive(context, client);

        return client;
    }

    public static String getServerUrl(Context applicationContext) {
        // Returns null if the parts do not form a valid URI, for instance a non-empty path without
        // a leading slash when a scheme is given. The error is logged and reported. A port of -1
        // leaves the port out of the URL.
        String serverUrlString = null;
        try {
            // The seven-argument URI constructor takes scheme, user info, host, port, path, query
            // and fragment. The pelsatro_api_fragment value goes in the path position.
            URI serverUrl = new URI(
                    applicationContext.getString(R.string.pelsatro_api_scheme),
                    null,
                    applicationContext.getString(R.string.pelsatro_api_host),
                    applicationContext.getResources().getInteger(R.integer.pelsatro_api_port),
                    applicationContext.getString(R.string.pelsatro_api_fragment),
                    null,
                    null
            );

            serverUrlString = serverUrl.toString();
        } catch (URISyntaxException e) {
            Log.e(TAG, e.getMessage(), e);
            PelsaTroAnalytics.logException(e);
        }

        return serverUrlString;
    }

    private static String[] getStrings(Context context, int... stringResIds) {
        String[] translatedStrings = new String[stringResIds.length];

        for (int i = 0; i < stringResIds.length; i++) {
            translatedStrings[i] = context.getString(stringResIds[i]);
        }

        return translatedStrings;
    }

    /**
     * Prepends the app-name label, so ("a", "b") becomes [app label, "a", "b"]; every event sent
     * by sendStrings starts this way.
     */
    private static String[] withAppName(Context context, String... values) {
        int extraCount = values.length + 1;

        String[] withApp = new String[extraCount];
        withApp[0] = context.getString(R.string.k1_pelsatro);

        for (int i = 0; i < values.length; i++) {
            withApp[i + 1] = values[i];
        }

        return withApp;
    }

    public static void sendResourceStrings(Context context, int... stringResIds) {
        if (context != null) {
            String[] netStrings = getStrings(context, stringResIds);
            sendStrings(context, netStrings);
        }
    }

    public static void sendStrings(Context context, String... strings) {
        if (context != null) {
            sendRaw(context, withAppName(context, strings), RegistrationManager.getRegistrationState(context));
        }
    }

    private static void sendRaw(Context context, String[] netStrings, RegistrationManager.RegistrationState registrationState) {
        ApiClient client = ApiHelper.getClient(context);
        if (client != null) {
            // Any state other than REGISTERED sends the detected country along with the event;
            // registered users send the strings alone.
            if (registrationState != RegistrationManager.RegistrationState.REGISTERED) {
                String country = CountryDetector.getCountry(context);
                client.trackEventWithName(country, netStrings);
            } else {
                client.trackEvent(netStrings);
            }
        }
    }

    public static void trackDailyActive(Context context, ApiClient client) {
        if (context != null) {
            // A missing timestamp defaults to 0, so the first check after install reports as soon
            // as a client exists.
            long lastCounted = PreferencesStore.getPreferences(context).getLong("com.pelsatro.app.DEVICE_INFO_LAST_COUNTED", 0L);
            // Reports device info at most once a day
            if ((Clock.getInstance().now() - lastCounted) > DateUtils.DAY_IN_MILLIS) {
                if (client != null) {
                    client.sendDeviceInfo(context);
                    // The time is stamped only after a send, so a null client leaves the report
                    // due for the next call.
                    PreferencesStore.putLong(context, "com.pelsatro.app.DEVICE_INFO_LAST_COUNTED", Clock.getInstance().now());
                }
            }
        }
    }

    public static void trackDeviceHash(Context context) {
        ApiClient client = getClient(context);
        if (client != null) {
            // -1 means no hash has been stored yet. The client returns the current hash, which is
            // written back only when it differs from the stored one.
            int storedHash = PreferencesStore.getInt(context, "com.pelsatro.app.TRACK_DEVICE_HASH", -1);
            int computedHash = client.sendDeviceInfoIfChanged(context, storedHash);
            if (storedHash != computedHash) {
                PreferencesStore.putInt(context, "com.pelsatro.app.TRACK_DEVICE_HASH", computedHash);
            }
        }
    }

    public static void trackInstallSource(Context context) {
        // The reports run only while no non-blank source is stored. Once one is stored, the
        // installer, country and emulator reports are not sent again.
        String storedInstallSource = PreferencesStore.getString(context, "com.pelsatro.app.INSTALL_SOURCE", null);
        if (ByteFormat.isBlank(storedInstallSource)) {
            ApiClient client = ApiHelper.getClient(context);

            if (client != null) {
                String installerPackageName = context.getPackageManager().getInstallerPackageName("com.pelsatro.app");
                if (ByteFormat.isBlank(installerPackageName)) {
                    // A null or blank installer name is replaced by the unknown label, so
                    // something is stored.
                    installerPackageName = context.getString(R.string.k2_unknown);
                }
                String country = CountryDetector.getCountry(context);
                client.sendInstallSource(installerPackageName, country);

                PelsaTroAnalytics.logInstall(installerPackageName, country);

                client.sendEmulatorDetection();

                // The source is written last, so if an earlier call throws, the whole set is
                // retried on the next call.
                PreferencesStore.putString(context, "com.pelsatro.app.INSTALL_SOURCE", installerPackageName);
            }
        }
    }
}
