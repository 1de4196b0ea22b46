/*
 * Posted to the main thread for an unsuccessful top-up response, which it reports through the
 * listener's onFailure.
 */
package com.pelsatro.app.lockscreen;

class NotifyNotEnabledTask implements Runnable {
    final AllowanceResponseHandler response;

    NotifyNotEnabledTask(AllowanceResponseHandler response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.task.listener.onFailure();
    }
}
