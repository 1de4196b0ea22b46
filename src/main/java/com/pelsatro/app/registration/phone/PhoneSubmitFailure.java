/*
 * Error listener for the phone-number request. It clears the step's submitting flag first, because
 * RegistrationPhoneStep.submitCode ignores calls while that flag is set. It then shows the API
 * client error and the register-stage error.
 */
package com.pelsatro.app.registration.phone;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class PhoneSubmitFailure implements ApiResponse.ErrorListener {
    final RegistrationPhoneStep step;
    final RegistrationActivity.RegistrationCallback callback;

    PhoneSubmitFailure(RegistrationPhoneStep step, RegistrationActivity.RegistrationCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void onError() {
        this.step.submitting = false;
        this.step.showMessage(R.string.api_client_error);
        this.callback.showError(R.string.k4_register);
    }
}
