/*
 * Success listener for the final operator submission. It clears the fragment's loading flag, which
 * submitCode set just before enqueueing, so later submitCode calls are no longer ignored, then
 * hands the response and callback to handleSubmitResponse.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class OperatorSubmitSuccessListener implements ApiResponse.SuccessListener {
    final OperatorSelectFragment fragment;
    final RegistrationActivity.RegistrationCallback callback;

    OperatorSubmitSuccessListener(OperatorSelectFragment fragment, RegistrationActivity.RegistrationCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }
    @Override
    public void onSuccess(ApiResponse apiResponse) {
        this.fragment.loading = false;
        this.fragment.handleSubmitResponse(this.callback, apiResponse);
    }
}
