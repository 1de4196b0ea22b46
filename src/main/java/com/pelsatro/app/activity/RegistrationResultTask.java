/*
 * Runnable that carries a registration response and its result code onto the UI thread. There it
 * hides the processing indicator and then passes both to the activity's result handler.
 */
package com.pelsatro.app.activity;

import com.pelsatro.client.api.ApiResponse;

class RegistrationResultTask implements Runnable {
    final RegistrationStepCallback owner;
    final ApiResponse result;
    final int resultCode;
    
    RegistrationResultTask(RegistrationStepCallback owner, ApiResponse result, int resultCode) {
        this.owner = owner;
        this.result = result;
        this.resultCode = resultCode;
    }
    
    @Override
    public void run() {
        owner.activity.hideProcessing();
        owner.activity.onRegistrationResult(result, resultCode);
    }
    
}
