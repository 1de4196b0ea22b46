/*
 * Static getters and setters work over a single private preferences file named after the app
 * package. Every write uses apply, so later reads see the change at once while the disk write
 * happens in the background. The batch methods put all their changes into one editor, so they land
 * together.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's one SharedPreferences file; every key the app keeps goes through here.
 */
public class PreferencesStore {
    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The same file name must be used
        // everywhere, or keys would be split across files.
        return context.getSharedPreferences("com.pelsatro.app", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putStrings(Context context, Map<String, String> values) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // A null value removes that key instead of storing null, just as putString does.
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static void removeKeys(Context context, String... keys) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : keys) {
            // Keys that are not present are ignored; with no keys at all, the apply changes
            // nothing.
            editor.remove(key);
        }
        editor.apply();
    }

    public static void clearAll(Context context) {
        // Removes every key in this file, including tutorial acceptance, the cached profile, the
        // top-up period values and the usage-upload cursors.
        getPreferences(context).edit().clear().apply();
    }
}
