package com.pelsatro.app.activity;

/**
 * Posted by RegistrationActivity.showProcessing when it is called off the main thread, so the
 * overlay is shown on the UI thread.
 */
class ShowProcessingRunnable implements Runnable {
    final RegistrationActivity activity;

    ShowProcessingRunnable(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProcessing();
    }
}
