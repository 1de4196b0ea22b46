/*
 * Clears the pattern view of the task's activity; PatternResetTask runs it on the UI thread.
 */
package com.pelsatro.app.activity;

class PatternResetRunnable implements Runnable {
    final PatternResetTask task;

    PatternResetRunnable(PatternResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.patternView.clearPattern();
    }
}
