/*
 * Downloads one URL on its own thread into the app cache directory. On success it registers the
 * file in the video cache, sends a success event with size and duration, and bumps today's
 * download count; a minute later the shared lock is freed. On an IOException it deletes any
 * partial file and sends a failure event. It then either schedules a retry broadcast or, at the
 * third failure, frees the lock immediately.
 */
package com.ralvonix.lockscreen.sdk.util.video;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class VideoDownloader
    implements Runnable
{

    VideoDownloader(String url, boolean unique, Uri uri, Context context)
    {
        this.url = url;
        this.unique = unique;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public void run()
    {
        File file = null;
        try
        {
            long start = System.currentTimeMillis();
            URLConnection connection = new URL(url).openConnection();
            // Up to 30 s to connect and up to 300 s for each blocking read before a timeout
            // IOException ends the attempt.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(300000);
            connection.connect();
            InputStream input = connection.getInputStream();

            String fileName;
            // A millisecond-timestamp prefix gives each unique download its own file name, such as
            // 1712345678901-clip.mp4. Without it, a repeat download of the same URL overwrites the
            // same file.
            if (unique)
            {
                fileName = System.currentTimeMillis() + "-" + uri.getLastPathSegment();
            } else
            {
                fileName = uri.getLastPathSegment();
            }

            file = new File(context.getCacheDir(), fileName);
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            do
            {
                // A return of -1 at end of stream, or 0, ends the copy.
                read = input.read(buffer);
                if (read <= 0)
                {
                    break;
                }
                output.write(buffer, 0, read);
            } while (read > 0);
            output.close();
            input.close();

            long duration = System.currentTimeMillis() - start;
            Log.d("Download time:", String.valueOf(duration));
            // The cache key is the file name, so unique downloads of one URL become separate
            // entries.
            CacheEntry entry = new CacheEntry(fileName, file);
            VideoCache.getInstance(context).addEntry(entry);
            CounterEventSender.sendVideoDownloadSuccess(context, uri.getLastPathSegment(), entry.getSize(), duration);
            VideoHelper.incrementDownloadCount(context);
            VideoHelper.handler.postDelayed(new SuccessResetRunnable(this), DateUtils.MINUTE_IN_MILLIS);
            return;
        }
        catch (IOException e)
        {
            if (file != null)
            {
                file.delete();
            }
            String errorName = e.getClass().getSimpleName();
            CounterEventSender.sendVideoDownloadFailure(context, errorName, uri.getLastPathSegment());
            // Retry with a growing delay, give up after three failures
            if (++VideoHelper.failures < 3)
            {
                // After the increment, the first failure waits 60,000 ms and the second waits
                // 120,000 ms; a third failure takes the else branch.
                long delay = VideoHelper.failures * DateUtils.MINUTE_IN_MILLIS;
                VideoHelper.handler.postDelayed(new RetryResetRunnable(this), delay);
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
