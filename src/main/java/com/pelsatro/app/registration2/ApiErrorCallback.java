/*
 * Error listener for an operator request: it clears the fragment's loading flag, shows a
 * client-error message on the fragment and reports the select-operator error key to the
 * registration callback.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class ApiErrorCallback implements ApiResponse.ErrorListener {

    final OperatorSelectFragment owner;
    final RegistrationActivity.RegistrationCallback listener;

    ApiErrorCallback(OperatorSelectFragment parent, RegistrationActivity.RegistrationCallback listener) {
        owner = parent;
        this.listener = listener;
    }

    @Override
    public void onError() {
        owner.loading = false;
        owner.showMessage(R.string.api_client_error);
        listener.showError(R.string.k4_select_operator);
    }

}
