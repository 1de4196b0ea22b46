package com.pelsatro.app.activity;

import com.pelsatro.client.api.ApiResponse;

/**
 * Runnable that hides the processing indicator of the owner's activity and hands it the result.
 */
class ChangeOperatorCallbackRefresh implements Runnable {
    final ChangeOperatorCallback owner;
    final ApiResponse response;
    final int resultCode;
    
    ChangeOperatorCallbackRefresh(ChangeOperatorCallback owner, ApiResponse response, int resultCode) {
        this.owner = owner;
        this.response = response;
        this.resultCode = resultCode;
    }
    
    @Override
    public void run() {
        owner.activity.hideProcessing();
        owner.activity.onRegistrationResult(response, resultCode);
    }
    
}
