/*
 * Posted one minute after a successful download. It frees the download lock and broadcasts the
 * load-video action.
 */
package com.ralvonix.lockscreen.sdk.util.video;

class SuccessResetRunnable
    implements Runnable
{

    SuccessResetRunnable(VideoDownloader downloader)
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
