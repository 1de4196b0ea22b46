/*
 * Success listener for the confirmation-code request; it forwards every response, a null one
 * included, to the step's handleConfirmResult along with the callback captured at submission.
 */
package com.pelsatro.app.registration.phone;

import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class ConfirmCodeSuccess implements ApiResponse.SuccessListener {
    final ConfirmCodeStep step;
    final RegistrationActivity.RegistrationCallback callback;

    ConfirmCodeSuccess(ConfirmCodeStep step, RegistrationActivity.RegistrationCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse result) {
        this.step.handleConfirmResult(this.callback, result);
    }
}
