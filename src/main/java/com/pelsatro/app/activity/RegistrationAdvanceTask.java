/*
 * Runnable that hides the processing indicator and moves the registration activity from its
 * current step n to step n + 1.
 */
package com.pelsatro.app.activity;

class RegistrationAdvanceTask implements Runnable {
    final RegistrationStepCallback owner;
    
    RegistrationAdvanceTask(RegistrationStepCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.activity.hideProcessing();
        owner.activity.goToStep(owner.activity.getCurrentStep() + 1);
    }
    
}
