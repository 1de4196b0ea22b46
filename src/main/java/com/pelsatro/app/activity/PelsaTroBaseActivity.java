package com.pelsatro.app.activity;

import com.pelsatro.app.PelsaTroApplication;
import com.pelsatro.app.lockscreen.PreferencesStore;

/**
 * Base activity that keeps a reference to the application.
 */
public abstract class PelsaTroBaseActivity extends android.support.v7.app.AppCompatActivity {

    // The application instance
    PelsaTroApplication application;

    /**
     * Keeps an instance of the PelsaTroApplication instance, and clears the
     * visibility flag of the application if it is set.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The field stays null until the first onStart, so code that runs earlier must not use it.
        application = (PelsaTroApplication) getApplication();

        if (application.isVisible()) {
            application.setVisible(false);
        }
    }

    /**
     * Returns the stored phone number.
     *
     * @return Stored phone number, or null if none is stored
     */
    protected String getPhoneNumber() {
        // The number is kept under the key com.pelsatro.app.PHONE_NUMBER.
        return PreferencesStore.getString(this, "com.pelsatro.app.PHONE_NUMBER", null);
    }

}
