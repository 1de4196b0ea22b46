/*
 * Success listener for the ConfirmRequest sent by PhoneConfirmationFragment.submitCode; it passes
 * the response and the registration callback on to handleConfirmResult. It does not post to the UI
 * thread itself.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.client.api.ApiResponse;

class ConfirmResultCallback implements ApiResponse.SuccessListener {


    final PhoneConfirmationFragment fragment;
    final RegistrationActivity.RegistrationCallback callback;

    ConfirmResultCallback(PhoneConfirmationFragment fragment,RegistrationActivity.RegistrationCallback callback){
        this.fragment=fragment;
        this.callback=callback;
    }

    @Override public void onSuccess(ApiResponse response) {
        this.fragment.handleConfirmResult(this.callback,response);
    }
}
