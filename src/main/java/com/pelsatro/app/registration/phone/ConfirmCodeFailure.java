/*
 * Error listener for the confirmation-code request; on any request error it asks the registration
 * callback to show the confirm-stage error and leaves the step untouched.
 */
package com.pelsatro.app.registration.phone;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class ConfirmCodeFailure implements ApiResponse.ErrorListener {
    final ConfirmCodeStep step;
    final RegistrationActivity.RegistrationCallback callback;

    ConfirmCodeFailure(ConfirmCodeStep step, RegistrationActivity.RegistrationCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void onError() {
        this.callback.showError(R.string.k4_confirm);
    }
}
