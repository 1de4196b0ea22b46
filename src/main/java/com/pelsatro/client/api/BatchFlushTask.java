/*
 * Runs ApiClient.flushBatch on the separate thread that queueCall starts.
 */
package com.pelsatro.client.api;

class BatchFlushTask implements Runnable {
    final ApiClient client;

    BatchFlushTask(ApiClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.flushBatch();
    }
}
