/*
 * Runnable whose only job is to hide the processing indicator of its ChangeOperatorActivity.
 */
package com.pelsatro.app.activity;

class ChangeOperatorRefreshTask implements Runnable {
    final ChangeOperatorActivity activity;
    
    ChangeOperatorRefreshTask(ChangeOperatorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.hideProcessing();
    }
    
}
