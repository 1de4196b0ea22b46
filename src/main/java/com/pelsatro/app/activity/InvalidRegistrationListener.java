/*
 * Reads a verify-registration response. When the check succeeded but says the registration is
 * invalid, it reports two strings, clears the stored registration and opens the splash screen.
 */
package com.pelsatro.app.activity;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.registration.VerifyRegistrationRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiResponse;

class InvalidRegistrationListener implements ApiResponse.SuccessListener {
    final HomeActivity activity;

    InvalidRegistrationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // A null response ends the handler before the cast below.
        if (response == null) {
            return;
        }

        VerifyRegistrationRequest.VerifyRegistrationResponse verifyResponse =
                (VerifyRegistrationRequest.VerifyRegistrationResponse) response;
        // An unsuccessful response and a still-valid registration both return here, so only a
        // successful "invalid" answer resets anything.
        if (!verifyResponse.isSuccessful() || verifyResponse.isRegistrationValid()) {
            return;
        }

        // The registration is no longer valid, so reset it.

        String message = activity.getString(R.string.k2_invalid_registration_data);
        String metadata = activity.getString(R.string.k3_home_activity);

        ApiHelper.sendStrings(activity, new String[] {
            message, metadata
        });

        // Cleared before the splash screen opens, so the splash screen finds no stored
        // registration.
        RegistrationManager.clearRegistration(activity);
        activity.openSplashScreen();
    }

}
