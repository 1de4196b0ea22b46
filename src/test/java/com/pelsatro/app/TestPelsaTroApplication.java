/*
 * Writes a fixed ANDROID_ID before calling the real onCreate, so everything the application does
 * at start-up already finds the value set.
 */
package com.pelsatro.app;

import android.provider.Settings;

/**
 * The application under Robolectric (which picks it by its name): the device gets an ANDROID_ID,
 * as a real device has, before the app starts. Robolectric's own device has none, and the
 * lock-screen SDK identifies the device by it.
 */
public class TestPelsaTroApplication extends PelsaTroApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        super.onCreate();
    }
}
