/*
 * Wraps one private SharedPreferences file, fetched on first use and kept in a static field for
 * every later call. Each getter returns the caller's default when the key is absent. Each putter
 * commits with apply, so the value is visible in memory at once and written to disk in the
 * background.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs = null;

    public static SharedPreferences getPrefs(Context context) {
        // Only the first call's context is used, so later callers may pass any context, even null,
        // once this is set.
        if (prefs == null)
            prefs = context.getSharedPreferences("com.ralvonix.lockscreen.sdk", Context.MODE_PRIVATE);
        return prefs;
    }

    public static String getString(Context context, String key) {
        // Gives null when the key was never stored.
        return getPrefs(context).getString(key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static long getLongOrMinusOne(Context context, String key) {
        // -1 serves as the "not stored" marker, so a real stored -1 cannot be told apart.
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Like the other typed getters, this throws ClassCastException if the key holds a value of
        // another type.
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
