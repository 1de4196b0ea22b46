/*
 * Registration callback that posts all its UI work through runOnUiThread. On start it either
 * advances a step or, on the final step, goes home. Results are forwarded together with their
 * code.
 */
package com.pelsatro.app.activity;

import com.pelsatro.client.api.ApiResponse;

class RegistrationStepCallback extends RegistrationActivity.RegistrationCallback {
    final RegistrationActivity activity;
    
    RegistrationStepCallback(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // With three steps, steps 0 and 1 advance, and step 2 (length - 1) completes the flow.
        if (activity.getCurrentStep() < activity.steps.length - 1) {
            activity.runOnUiThread(new RegistrationAdvanceTask(this));
        } else {
            activity.runOnUiThread(new RegistrationCompleteTask(this));
        }
    }

    @Override
    public void onResult(ApiResponse response, int resultCode) {
        activity.runOnUiThread(new RegistrationResultTask(this, response, resultCode));
    }
    
}
