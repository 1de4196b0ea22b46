/*
 * Success listener for the phone-number request; it clears the step's submitting flag so a new
 * submission is accepted, then passes the response to handleRegisterResponse.
 */
package com.pelsatro.app.registration.phone;

import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class PhoneSubmitSuccess implements ApiResponse.SuccessListener {
    final RegistrationPhoneStep step;
    final RegistrationActivity.RegistrationCallback callback;

    PhoneSubmitSuccess(RegistrationPhoneStep step, RegistrationActivity.RegistrationCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse result) {
        this.step.submitting = false;
        this.step.handleRegisterResponse(this.callback, result);
    }
}
