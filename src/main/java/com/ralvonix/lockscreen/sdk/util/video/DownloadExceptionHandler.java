/*
 * Installed on each download thread. It logs the simple class name of any uncaught throwable and
 * frees the shared download lock so later downloads can start.
 */
package com.ralvonix.lockscreen.sdk.util.video;

import android.util.Log;

final class DownloadExceptionHandler
    implements Thread.UncaughtExceptionHandler
{

    DownloadExceptionHandler()
    {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        String errorName = throwable.getClass().getSimpleName();
        Log.d(VideoHelper.TAG, errorName);
        VideoHelper.releaseLock();
    }
}
