/*
 * One flag in the shared preferences file records tutorial acceptance. It defaults to false, and
 * this class only ever sets it to true and never clears it.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

/**
 * Whether the user accepted the first-time tutorial (ads on the lock screen).
 */
public class TutorialPreferences {
    private static final String KEY_TUTORIAL_ACCEPTED = "com.pelsatro.app.TUTORIAL_ACCEPTED";

    public static boolean isTutorialAccepted(Context context) {
        return PreferencesStore.getBoolean(context, KEY_TUTORIAL_ACCEPTED, false);
    }

    public static void acceptTutorial(Context context) {
        PreferencesStore.putBoolean(context, KEY_TUTORIAL_ACCEPTED, true);
    }
}
