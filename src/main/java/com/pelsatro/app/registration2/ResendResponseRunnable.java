/*
 * UI-thread step posted by ResendResponseCallback; it passes the captured response to
 * OperatorSelectFragment.onDataPlansLoaded.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.client.api.ApiResponse;

class ResendResponseRunnable implements Runnable {

    final ResendResponseCallback listener;
    final ApiResponse response;

    ResendResponseRunnable(ResendResponseCallback listener,ApiResponse response){
        this.listener=listener;
        this.response=response;
    }

    @Override public void run() {
        this.listener.fragment.onDataPlansLoaded(response);
    }
}
