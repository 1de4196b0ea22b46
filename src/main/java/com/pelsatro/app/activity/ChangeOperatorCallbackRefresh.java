package com.pelsatro.app.activity;

/**
 * Runnable that hides the processing indicator of the owner's activity.
 */
class ChangeOperatorCallbackRefresh implements Runnable {
    final ChangeOperatorCallback owner;
    
    ChangeOperatorCallbackRefresh(ChangeOperatorCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.activity.hideProcessing();
    }
    
}
