/*
 * Success listener for the resend request queued by PhoneConfirmationFragment.resendCode. It posts
 * the response to the UI thread via ResendResultRunnable, or drops it if no activity is attached.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;

import com.pelsatro.client.api.ApiResponse;

class ResendResultCallback implements ApiResponse.SuccessListener{


    final PhoneConfirmationFragment fragment;

    ResendResultCallback(PhoneConfirmationFragment fragment){
        this.fragment=fragment;
    }

    @Override public void onSuccess(ApiResponse response) {
        Activity activity = this.fragment.getActivity();
        if (activity!=null){
            activity.runOnUiThread(new ResendResultRunnable(this,response));

        }
    }
}
