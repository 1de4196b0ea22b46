/*
 * Wraps a call to the held activity's showProcessing so it can be run as a Runnable.
 */
package com.pelsatro.app.activity;

class ChangeOperatorRunnable implements Runnable {
    final ChangeOperatorActivity activity;

    ChangeOperatorRunnable(ChangeOperatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProcessing();
    }
}
