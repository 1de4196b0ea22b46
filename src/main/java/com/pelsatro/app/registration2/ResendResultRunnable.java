/*
 * Runs on the UI thread for ResendResultCallback and passes the response, which may be null, to
 * PhoneConfirmationFragment.handleResendResult.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.client.api.ApiResponse;

class ResendResultRunnable implements Runnable{


    final ResendResultCallback listener;
    final ApiResponse response;

    ResendResultRunnable(ResendResultCallback listener,ApiResponse response){
        this.listener=listener;
        this.response=response;
    }

    @Override public void run() {
        this.listener.fragment.handleResendResult(this.response);
    }
}
