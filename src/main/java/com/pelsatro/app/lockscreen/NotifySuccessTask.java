/*
 * Posted to the main thread after the top-up state is stored; calls the listener's onSuccess.
 */
package com.pelsatro.app.lockscreen;

class NotifySuccessTask implements Runnable {
    final AllowanceResponseHandler response;

    NotifySuccessTask(AllowanceResponseHandler response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.task.listener.onSuccess();
    }
}
