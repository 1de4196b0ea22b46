/*
 * Error listener for RegisterRequest. It clears the fragment's submitting flag so submitCode
 * accepts another try, shows api_client_error on screen and passes k4_register to the callback's
 * showError.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class PhoneSubmitErrorListener implements ApiResponse.ErrorListener {
    final PhoneNumberFragment fragment;
    final RegistrationActivity.RegistrationCallback callback;


    PhoneSubmitErrorListener(PhoneNumberFragment fragment, RegistrationActivity.RegistrationCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onError() {
        this.fragment.submitting = false;
        this.fragment.showMessage(R.string.api_client_error);
        this.callback.showError(R.string.k4_register);
    }
}
