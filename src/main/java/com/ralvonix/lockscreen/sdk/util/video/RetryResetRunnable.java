/*
 * Posted with a delay after a failed download. It frees the download lock and broadcasts the
 * load-video action.
 */
package com.ralvonix.lockscreen.sdk.util.video;

class RetryResetRunnable
    implements Runnable
{

    RetryResetRunnable(VideoDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        VideoHelper.releaseLock();
        VideoHelper.sendLoadBroadcast(downloader.context);
    }

    final VideoDownloader downloader;
}
