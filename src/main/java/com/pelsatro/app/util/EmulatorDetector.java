/*
 * The flag is true when PropertyResolver.resolve() returns anything but DeviceProperty.NONE, and
 * it is kept in PreferencesStore under a single key.
 */
package com.pelsatro.app.util;

import android.content.Context;

import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.client.device.DeviceProperty;
import com.pelsatro.client.util.PropertyResolver;

/**
 * Whether the device shows a sign of an emulator; worked out once and kept.
 */
public class EmulatorDetector {
    private static final String KEY_IS_EMULATOR = "com.pelsatro.app.IS_EMULATOR";

    public static boolean isEmulatorCached(Context context) {
        // The key's presence, not its value, decides, so a stored false is kept just as a stored
        // true is and resolve() is never called again.
        if (!PreferencesStore.getPreferences(context).contains(KEY_IS_EMULATOR)) {
            PreferencesStore.putBoolean(context, KEY_IS_EMULATOR, PropertyResolver.resolve() != DeviceProperty.NONE);
        }
        return PreferencesStore.getBoolean(context, KEY_IS_EMULATOR, false);
    }
}
