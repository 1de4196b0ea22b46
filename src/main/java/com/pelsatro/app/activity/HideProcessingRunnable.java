/*
 * Posted by RegistrationActivity.hideProcessing when it is called off the main thread, so the view
 * is hidden on the UI thread.
 */
package com.pelsatro.app.activity;

class HideProcessingRunnable implements Runnable {
    final RegistrationActivity activity;

    HideProcessingRunnable(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProcessing();
    }
}
