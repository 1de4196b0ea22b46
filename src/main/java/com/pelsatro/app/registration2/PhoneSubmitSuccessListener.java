/*
 * Success listener for RegisterRequest. It clears submitting before anything else, even for null
 * or unsuccessful responses, so submitCode stops ignoring calls. It then lets
 * handleRegisterResponse sort out success from failure.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class PhoneSubmitSuccessListener implements ApiResponse.SuccessListener {
    final PhoneNumberFragment fragment;
    final RegistrationActivity.RegistrationCallback callback;

    PhoneSubmitSuccessListener(PhoneNumberFragment fragment, RegistrationActivity.RegistrationCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final ApiResponse response) {
        this.fragment.submitting = false;
        this.fragment.handleRegisterResponse(this.callback, response);
    }
}
