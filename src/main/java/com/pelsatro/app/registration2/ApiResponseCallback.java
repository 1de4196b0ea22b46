/*
 * Success listener for the operator request. It always clears operatorsRequested; only while the
 * fragment has an activity does it call notifyPrevious and post the response to the UI thread
 * through ApiResponseRunnable.
 */
package com.pelsatro.app.registration2;

import android.support.v4.app.FragmentActivity;

import com.pelsatro.client.api.ApiResponse;

class ApiResponseCallback implements ApiResponse.SuccessListener {
    final OperatorSelectFragment owner;

    ApiResponseCallback(OperatorSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        owner.operatorsRequested = false;
        final FragmentActivity activity = owner.getActivity();
        if (activity != null) {
            owner.notifyPrevious();
            activity.runOnUiThread(new ApiResponseRunnable(this, response));
        }
    }
}
