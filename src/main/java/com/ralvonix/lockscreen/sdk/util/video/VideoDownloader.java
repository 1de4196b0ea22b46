package com.ralvonix.lockscreen.sdk.util.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Runs on its own thread, and the lock is held for its whole run. The lock is released after a
 * delay on success or retry, or at once after the last failure.
 */
final class VideoDownloader
    implements Runnable
{

    VideoDownloader(String s, boolean flag, Uri uri, Context context)
    {
        url = s;
        unique = flag;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public void run()
    {
        File file = null;
        try
        {
            long l = System.currentTimeMillis();
            URLConnection urlconnection = new URL(url).openConnection();
            urlconnection.setConnectTimeout(30000);
            urlconnection.setReadTimeout(300000);
            urlconnection.connect();
            InputStream inputstream = urlconnection.getInputStream();

            String s;
            if (unique)
            {
                // A timestamp prefix keeps repeated downloads of the same URL from overwriting one
                // another.
                s = (new StringBuilder()).append(System.currentTimeMillis()).append("-").append(uri.getLastPathSegment()).toString();
            } else
            {
                s = uri.getLastPathSegment();
            }

            file = new File(context.getCacheDir(), s);
            FileOutputStream outputstream = new FileOutputStream(file);
            byte abyte0[] = new byte[4096];
            int i;
            do
            {
                // read returns -1 at end of stream, which ends the copy.
                i = inputstream.read(abyte0);
                if (i <= 0)
                {
                    break;
                }
                outputstream.write(abyte0, 0, i);
            } while (i > 0);
            outputstream.close();
            inputstream.close();

            long l1 = System.currentTimeMillis() - l;
            Log.d("Download time:", String.valueOf(l1));
            // The cache key is the local file name, not the URL.
            CacheEntry cacheentry = new CacheEntry(s, file);
            VideoCache.getInstance(context).addEntry(cacheentry);
            CounterEventSender.sendVideoDownloadSuccess(context, uri.getLastPathSegment(), cacheentry.getSize(), l1);
            VideoHelper.incrementDownloadCount(context);
            // The lock stays held for another 60 s, which blocks new downloads until the reset
            // runs.
            VideoHelper.handler.postDelayed(new SuccessResetRunnable(this), 60000L);
            return;
        }
        catch (IOException ioexception)
        {
            if (file != null)
            {
                // Removes any partial file so it cannot be mistaken for a complete one.
                file.delete();
            }
            String s1 = ioexception.getClass().getSimpleName();
            CounterEventSender.sendVideoDownloadFailure(context, s1, uri.getLastPathSegment());
            // Retry with a growing delay, give up after three failures
            if (++VideoHelper.failures < 3)
            {
                // The delay grows linearly: 60 s after the first failure and 120 s after the
                // second.
                long l2 = VideoHelper.failures * 60000L;
                VideoHelper.handler.postDelayed(new RetryResetRunnable(this), l2);
            } else
            {
                VideoHelper.releaseLock();
            }
        }
    }

    final String url;
    final boolean unique;
    final Uri uri;
    final Context context;


}
