/*
 * Runnable that sends the registration activity to the home screen once its last step has started.
 */
package com.pelsatro.app.activity;

class RegistrationCompleteTask implements Runnable {
    final RegistrationStepCallback owner;
    
    RegistrationCompleteTask(RegistrationStepCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.activity.goToHome();
    }
    
}
