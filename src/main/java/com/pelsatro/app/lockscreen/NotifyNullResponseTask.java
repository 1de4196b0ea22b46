/*
 * Posted to the main thread when the top-up response is null, which it reports as the listener's
 * onFailure.
 */
package com.pelsatro.app.lockscreen;

class NotifyNullResponseTask implements Runnable {
    final AllowanceResponseHandler response;

    NotifyNullResponseTask(AllowanceResponseHandler response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.task.listener.onFailure();
    }
}
