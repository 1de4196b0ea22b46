/*
 * Error listener for a failed request that passes the k4_confirm string resource to the
 * registration callback's showError and changes nothing else.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class ConfirmListener implements ApiResponse.ErrorListener {
    final PhoneConfirmationFragment step;
    final RegistrationActivity.RegistrationCallback callback;

    ConfirmListener(PhoneConfirmationFragment step, RegistrationActivity.RegistrationCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.showError(R.string.k4_confirm);
    }
}
