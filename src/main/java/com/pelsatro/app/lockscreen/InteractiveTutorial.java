/*
 * Runs a step-by-step onboarding drawn by a bound floating view service, with each step's progress
 * kept as a boolean preference so it is shown once. startTutorial enables PelsaTro, binds the
 * service and registers a broadcast receiver. The binding's connect callback and every
 * connectivity, wifi or traffic broadcast call updateTutorial, which picks the next step from the
 * current network state and data balance. After the final usage summary the receiver and binding
 * are released. The static receiver, connection and binder fields are the shared state, and each
 * is null while inactive.
 */
package com.pelsatro.app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.service.FloatingViewService;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.util.OverlayPermission;

import java.util.Locale;

public class InteractiveTutorial {

    private static String TAG = InteractiveTutorial.class.getSimpleName();

    /**
     * Non-null only while registered; the null check in registerTrafficReceiver prevents
     * registering twice.
     */
    private static BroadcastReceiver trafficReceiver = null;

    /**
     * Non-null from bindFloatingService until unbindFloatingService, and makes repeated bind calls
     * return early.
     */
    private static ServiceConnection serviceConnection = null;

    /**
     * Set by FloatingViewConnection on connect; while null, updateTutorial draws nothing.
     */
    static FloatingViewService.FloatingViewBinder floatingService = null;

    /**
     * Finished means the final usage step was shown, or that startTutorial set that flag because
     * the tutorial could not run.
     */
    public static boolean isTutorialFinished(Context context) {
        return InteractiveTutorial.isDataUsageShown(context);
    }

    private static boolean isTutorialStarted(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_STARTED", false);
    }

    private static void setTutorialStarted(Context context, boolean started) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_STARTED", started);
    }

    private static boolean isDataUsageShown(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_USED_X_MB_SHOWN", false);
    }

    private static void setDataUsageShown(Context context, boolean shown) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_USED_X_MB_SHOWN", shown);
    }

    public static boolean startTutorial(Context context) {
        boolean started = false;

        // The receiver and binding are made on the application context so they are not tied to the
        // caller's lifetime, and showRechargeTutorialDone releases them on that same context.
        context = context.getApplicationContext();
        // Without overlay permission nothing can be drawn, so both flags are set to mark the
        // tutorial finished and PelsaTro is not enabled.
        if (!OverlayPermission.canDrawOverlays(context)) {
            ApiHelper.sendResourceStrings(
                    context,
                    R.string.k2_interactive_tutorial,
                    R.string.k3_display_failed,
                    R.string.k4_missing_system_permission
            );
            setTutorialStarted(context, true);
            setDataUsageShown(context, true);
        } else if (TopupPeriod.hasTemporalTopup(context)) {
            // During a temporal top-up the tutorial is marked finished without running and without
            // any report.
            setTutorialStarted(context, true);
            setDataUsageShown(context, true);
        } else {
            // The home screen is opened only on the first start; later starts repeat the enable,
            // bind and register steps, which guard against duplicates themselves.
            if(!isTutorialStarted(context)) {
                setTutorialStarted(context, true);
                openHomeScreen(context);
            }
            // setEnabled may still refuse through canEnable or a temporal top-up, yet started is
            // returned true either way.
            PelsaTroToggle.setEnabled(context, true, PelsaTroToggle.ToggleTrigger.TUTORIAL);
            bindFloatingService(context);
            registerTrafficReceiver(context);
            started = true;
        }

        return started;
    }

    private static boolean isUseDataInAnyAppShown(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_USE_DATA_IN_ANY_APP_SHOWN", false);
    }

    private static void setUseDataInAnyAppShown(Context context, boolean shown) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_USE_DATA_IN_ANY_APP_SHOWN", shown);
    }

    private static boolean isTurnOffWifiShown(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_TURN_OFF_WIFI_SHOWN", false);
    }

    private static void setTurnOffWifiShown(Context context, boolean shown) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_TURN_OFF_WIFI_SHOWN", shown);
    }

    private static boolean isTurnOnDataShown(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_TURN_ON_DATA_SHOWN", false);
    }

    private static void setTurnOnDataShown(Context context, boolean shown) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.INTERACTIVE_TUTORIAL_TURN_ON_DATA_SHOWN", shown);
    }

    private static void showTutorialView(Context context, int viewId) {
        ApiHelper.sendResourceStrings(
                context,
                R.string.k2_interactive_tutorial,
                viewId,
                R.string.k4_view
        );
    }

    /**
     * Chooses one step per call. Until the use-data step is flagged, a wifi connection shows the
     * wifi prompt once, no mobile connection shows the data prompt once, and otherwise the
     * use-data prompt is shown and flagged. After that the usage summary waits for a balance above
     * one megabyte.
     */
    static void updateTutorial(Context context) {
        if (floatingService != null)
            if (!isUseDataInAnyAppShown(context)) {
                if (NetworkState.isWifiConnected(context)) {
                    if (!isTurnOffWifiShown(context)) {
                        // Only the wifi prompt uses the expanded view with a title; the other
                        // steps use the collapsed view.
                        InteractiveTutorial.floatingService.setExpanded(true);
                        InteractiveTutorial.floatingService.setVisible(true);
                        InteractiveTutorial.floatingService.setTitleText(context.getString(R.string.interactive_tutorial_wifi_on_title));
                        InteractiveTutorial.floatingService.setText(context.getString(R.string.interactive_tutorial_wifi_on));
                        InteractiveTutorial.floatingService.setButtonText(context.getString(R.string.dialog_ok));
                        setTurnOffWifiShown(context, true);
                        // Each displayed step is reported through showTutorialView with its own
                        // view id.
                        InteractiveTutorial.showTutorialView(context, R.string.k3_wifi_dialog);
                    }
                } else if (!NetworkState.isMobileConnected(context)) {
                    if (!isTurnOnDataShown(context)) {
                        InteractiveTutorial.floatingService.setExpanded(false);
                        InteractiveTutorial.floatingService.setVisible(true);
                        InteractiveTutorial.floatingService.setText(context.getString(R.string.interactive_tutorial_data_off));
                        InteractiveTutorial.floatingService.setButtonText(context.getString(R.string.dialog_ok));
                        setTurnOnDataShown(context, true);
                        InteractiveTutorial.showTutorialView(context, R.string.k3_mobile_data_dialog);
                    }
                } else {
                    InteractiveTutorial.floatingService.setExpanded(false);
                    InteractiveTutorial.floatingService.setVisible(true);
                    InteractiveTutorial.floatingService.setText(context.getString(R.string.interactive_tutorial_use_data_get_started));
                    InteractiveTutorial.floatingService.setButtonText(context.getString(R.string.dialog_ok));
                    setUseDataInAnyAppShown(context, true);
                    InteractiveTutorial.showTutorialView(context, R.string.k3_use_data_in_apps_dialog);
                }
            } else if (!InteractiveTutorial.isDataUsageShown(context)) {
                // Until the balance passes one megabyte, nothing is shown and each later broadcast
                // checks again.
                if (UsageRepository.getInstance(context).getBalance() > ByteFormat.MEGABYTE) {
                    long balance = UsageRepository.getInstance(context).getBalance();
                    // Remaining amount to the top-up threshold, e.g. a threshold of 100 MB and a
                    // balance of 30 MB gives 70 MB; it goes negative once the balance passes the
                    // threshold.
                    long needToThreshold = AllowancePrefs.getTopupThreshold(context) - balance;
                    InteractiveTutorial.floatingService.setExpanded(false);
                    InteractiveTutorial.floatingService.setVisible(true);
                    InteractiveTutorial.floatingService.setText(
                            context.getString(
                                    R.string.interactive_tutorial_used_x_get_new_recharge,
                                    ByteFormat.formatWithUnit(balance),
                                    ByteFormat.formatWithUnit(needToThreshold),
                                    getUsageMessage(context)
                            ));
                    InteractiveTutorial.floatingService.setButtonText(context.getString(R.string.complete_tutorial));
                    InteractiveTutorial.setDataUsageShown(context, true);
                    InteractiveTutorial.showTutorialView(context, R.string.k3_use_x_for_recharge_dialog);
                    // Releasing the receiver and binding here stops further broadcasts from
                    // reaching updateTutorial.
                    InteractiveTutorial.showRechargeTutorialDone(context);
                }
            }
    }

    /**
     * Talktime variants show a currency amount; otherwise the threshold value and its unit are
     * joined by a space.
     */
    private static String getUsageMessage(Context context) {
        if(AllowancePrefs.isInTalktimeVariant(context)) {
            return ByteFormat.formatCurrency(AllowancePrefs.getTalktimeTopupCurrency(context), AllowancePrefs.getTalktimeCurrencyCode(context));
        } else {
            return String.format(Locale.ENGLISH, "%s %s", ByteFormat.formatValue(AllowancePrefs.getTopupThreshold(context)), ByteFormat.getUnit(AllowancePrefs.getTopupThreshold(context)));
        }
    }

    private static void showRechargeTutorialDone(Context context) {
        context = context.getApplicationContext();
        // The receiver was registered on the application context, so it must be unregistered on
        // that context.
        unregisterTrafficReceiver(context);
        unbindFloatingService(context);
    }

    private static void registerTrafficReceiver(Context context) {
        if (InteractiveTutorial.trafficReceiver == null) {
            InteractiveTutorial.trafficReceiver = new TutorialRefreshReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // One app-defined traffic action plus the system connectivity and wifi state actions,
            // each of which can change the step to show.
            intentFilter.addAction("TrafficStatsCollectionReceiver.INTENT_ACTION");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

            context.registerReceiver(trafficReceiver, intentFilter);
        }
    }

    private static void unregisterTrafficReceiver(Context context) {
        if (InteractiveTutorial.trafficReceiver != null) {
            context.unregisterReceiver(trafficReceiver);
            // Cleared so a later startTutorial registers a new receiver.
            trafficReceiver = null;
        }
    }

    private static void unbindFloatingService(Context context) {
        if (InteractiveTutorial.serviceConnection != null) {
            context.unbindService(serviceConnection);
            InteractiveTutorial.serviceConnection = null;
            // The binder is cleared here too, because onServiceDisconnected is not called for an
            // explicit unbind.
            InteractiveTutorial.floatingService = null;
        }
    }

    private static void bindFloatingService(Context context) {
        // A binding made by an earlier start is kept.
        if (serviceConnection != null) {
            return;
        }
        Intent intent = new Intent(context, FloatingViewService.class);

        // The connection keeps this context for the refresh it runs once connected.
        serviceConnection = new FloatingViewConnection(context);

        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Starting the service as well as binding it lets it keep running independently of
            // this binding.
            context.startService(intent);
        } else {
            Log.e(TAG, "Failed to bind to FloatingViewService");
        }
    }

    private static void openHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because startTutorial passes the application context, which is not an
        // activity.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

}
