/*
 * Records one charging session at a time in PreferencesStore and reports it when it ends. Each
 * trackSession call reads the sticky battery broadcast. While charging, it opens a session if none
 * exists (start time and random id) and refreshes the plug type. Once not charging, or when
 * forceStop is set, it checks the stored session, sends it through ApiHelper.sendStrings and
 * clears it. The end is noticed only on a later call, and unregistered users are skipped.
 */
package com.pelsatro.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Base64;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;

import java.util.UUID;

public class ChargingTracker {

    /**
     * Both the charging and full statuses count as plugged in; a null intent or a missing status
     * (-1) counts as not charging.
     */
    public static boolean isCharging(Intent batteryChanged) {
        boolean isCharging = false;
        if (batteryChanged != null) {
            int status = batteryChanged.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return isCharging;
    }

    public static void track(Context context) {
        trackSession(context, false);
    }

    public static void trackSession(Context context, boolean forceStop) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (RegistrationManager.isRegistered(applicationContext)) {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Passing a null receiver registers nothing and just returns the last sticky
                // battery broadcast, which may be null.
                Intent batteryChanged = applicationContext.registerReceiver(null, ifilter);
                boolean isCharging = ChargingTracker.isCharging(batteryChanged);
                Log.d("Battery:isCharging", String.valueOf(isCharging));
                if (!isCharging || forceStop) {
                    long startedChargingAt = ChargingTracker.getStartedChargingAt(applicationContext);
                    long now = System.currentTimeMillis();

                    String currentChargingSessionId = ChargingTracker.getSessionId(applicationContext);
                    String currentChargingType = ChargingTracker.getChargingType(applicationContext);
                    // A zero start, a start at or after now, or a blank id or type means the
                    // session cannot be reported, so it is dropped unsent.
                    if (startedChargingAt == 0 ||
                            startedChargingAt >= now ||
                            ByteFormat.isBlank(currentChargingType) ||
                            ByteFormat.isBlank(currentChargingSessionId)) {
                        ChargingTracker.clearSession(applicationContext);
                    } else {

                        String action;
                        if (forceStop) {
                            action = applicationContext.getString(R.string.k2_charging_session_force_stop);
                        } else {
                            action = applicationContext.getString(R.string.k2_charging_session);
                        }
                        // Event fields in order are the action label, session id, start and end in
                        // epoch milliseconds, and plug type; sendStrings prepends the app-name
                        // label.
                        ApiHelper.sendStrings(
                                applicationContext,
                                action, currentChargingSessionId,
                                String.valueOf(startedChargingAt),
                                String.valueOf(now),
                                currentChargingType);

                        Log.d("Battery:sessionCount", action + "|" + currentChargingSessionId + "|" + startedChargingAt + "|" + now + "|" + currentChargingType);

                        ChargingTracker.clearSession(applicationContext);
                    }
                } else {
                    // The first call made while charging starts the session; later calls keep its
                    // start time and id.
                    if (ChargingTracker.getStartedChargingAt(applicationContext) == 0) {
                        ChargingTracker.saveStartedChargingAt(applicationContext);
                        ChargingTracker.saveSessionId(applicationContext);
                    }
                    // The type is refreshed on every charging call, so the reported type is the
                    // last one seen. batteryChanged is non-null here because isCharging returned
                    // true.
                    ChargingTracker.setChargingType(applicationContext, batteryChanged);
                }
            }
        }
    }

    public static String getSessionId(Context context) {
        return PreferencesStore.getString(context, "com.pelsatro.app.CURRENT_CHARGING_SESSION_ID", "");
    }

    public static String getChargingType(Context context) {
        return PreferencesStore.getString(context, "com.pelsatro.app.CURRENT_CHARGING_TYPE", "");
    }

    /**
     * Resets to the same defaults the getters return, so a cleared session reads as none open.
     */
    private static void clearSession(Context applicationContext) {
        PreferencesStore.putLong(applicationContext, "com.pelsatro.app.STARTED_CHARGING_AT", 0L);
        PreferencesStore.putString(applicationContext, "com.pelsatro.app.CURRENT_CHARGING_SESSION_ID", "");
        PreferencesStore.putString(applicationContext, "com.pelsatro.app.CURRENT_CHARGING_TYPE", "");
    }

    private static long getStartedChargingAt(Context applicationContext) {
        return PreferencesStore.getLong(applicationContext, "com.pelsatro.app.STARTED_CHARGING_AT", 0L);
    }

    private static void saveStartedChargingAt(Context applicationContext) {
        PreferencesStore.putLong(applicationContext, "com.pelsatro.app.STARTED_CHARGING_AT", System.currentTimeMillis());
    }

    private static void saveSessionId(Context applicationContext) {
        PreferencesStore.putString(applicationContext, "com.pelsatro.app.CURRENT_CHARGING_SESSION_ID", generateSessionId());
    }

    private static void setChargingType(Context applicationContext, Intent batteryChanged) {
        int chargePlug = batteryChanged.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        String value = "";
        // Only USB and AC are named. Any other plug value, such as wireless or -1, stores an empty
        // type, which later causes the session to be dropped unreported.
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
            value = "USB";
        }


        if (ByteFormat.isBlank(value)) {
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
                value = "AC";
            }
        }

        PreferencesStore.putString(applicationContext, "com.pelsatro.app.CURRENT_CHARGING_TYPE", value);
    }

    private static String generateSessionId() {
        UUID uuid = UUID.randomUUID();
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        // Packs the UUID's bits into 16 bytes, most significant byte first
        byte[] buffer = new byte[16];
        // In the second loop, negative shift counts are taken modulo 64. So i = 8 shifts by -8,
        // which acts as 56, and i = 15 shifts by 0, mirroring the first loop.
        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (most >>> 8 * (7 - i));
        }
        for (int i = 8; i < 16; i++) {
            buffer[i] = (byte) (least >>> 8 * (7 - i));
        }
        // Sixteen bytes encode to 24 Base64 characters ending in "=="; NO_WRAP keeps line breaks
        // out.
        String base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
        return base64;
    }
}
