/*
 * Runnable that uploads traffic stats through TrafficStatsUploader, passing it the uploader
 * service, on whatever thread runs it.
 */
package com.pelsatro.app.service;

import com.pelsatro.app.lockscreen.TrafficStatsUploader;

class TrafficUploadTask implements Runnable {
    final TrafficStatsUploaderService service;

    TrafficUploadTask(TrafficStatsUploaderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        TrafficStatsUploader.uploadTrafficStats(service);
    }
}
