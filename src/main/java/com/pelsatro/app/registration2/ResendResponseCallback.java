/*
 * Data-plan response listener for OperatorSelectFragment. It clears the loading flag on the
 * calling thread, then passes the response to the UI thread; if no activity is attached, the
 * response is dropped.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;

import com.pelsatro.client.api.ApiResponse;

class ResendResponseCallback  implements ApiResponse.SuccessListener {

    final OperatorSelectFragment fragment;

    ResendResponseCallback(OperatorSelectFragment fragment){
        this.fragment=fragment;
    }

    @Override public void onSuccess(ApiResponse response) {
        this.fragment.loading=false;
        Activity activity = this.fragment.getActivity();
        if (activity!=null){
            activity.runOnUiThread(new ResendResponseRunnable(this,response));
        }
    }
}
