/*
 * Posted to the main thread when top-ups are impossible; calls the listener's onLimitReached,
 * which was checked non-null before posting.
 */
package com.pelsatro.app.lockscreen;

class NotifyLimitExceededTask implements Runnable {
    final AllowanceResponseHandler response;

    NotifyLimitExceededTask(AllowanceResponseHandler response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.task.listener.onLimitReached();
    }
}
