/*
 * Keeps a small on-disk cache of lock screen images and picks one at random to show. A single
 * shared instance loads previously stored images and the newest timestamp from
 * LockscreenImageStore, then asks the API client for fresh images at most every 15 minutes.
 * DealsCallback receives the answer and calls cacheDeals, which downloads each bitmap into a
 * private cache directory before recording it. The in-memory list, the image files named by image
 * id and the store are kept in step, and pruneOldDeals trims them after each batch.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.pelsatro.client.api.ApiClient;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.images.LockscreenImage;
import com.ralvonix.lockscreen.sdk.images.LockscreenImageRequest;
import com.ralvonix.lockscreen.sdk.storage.LockscreenImageStore;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DealImageCache
{
    private static DealImageCache instance = null;

    private LockscreenImageStore store;
    private List deals = new ArrayList();

    /**
     * Package-private so DealsCallback can stamp it after a successful refresh; restored from the
     * store, so the 15 minute throttle carries across process restarts.
     */
    long lastRefreshTime = 0;
    private Random random = new Random();
    /**
     * Set while a request is outstanding and cleared by DealsCallback, so repeated picks do not
     * queue duplicate requests.
     */
    boolean refreshing = false;
    private File cacheDir = null;

    /**
     * The setup order matters: the cache directory must exist before restore and refresh, because
     * cacheDeals and pruneOldDeals write and list files there.
     */
    public static synchronized DealImageCache getInstance( Context context )
    {
        if( instance == null )
        {
            instance = new DealImageCache();
            instance.initCacheDir( context );
            instance.restore( context );
            instance.refreshDeals( context );
        }

        return instance;
    }

    private void restore( Context context )
    {
        store = LockscreenImageStore.getInstance( context );

        deals = store.getImages();
        lastRefreshTime = store.getLatestTimestamp();
    }

    /**
     * Each pick may also start a background refresh; when nothing is cached yet it returns null,
     * so callers must handle having no image.
     */
    public LockscreenImage pickRandomDeal( Context context )
    {
        refreshDeals( context );

        if( deals.size() == 0 )
        {
            return null;
        }

        return (LockscreenImage) deals.get( random.nextInt( deals.size() ) );
    }

    private void refreshDeals( Context context )
    {
        // only refresh every 15 minutes, tops
        final long REFRESH_INTERVAL = 1000 * 60 * 15;

        // only refresh if we haven't already refreshed in this much time
        if( TimeSource.getInstance().currentTimeMillis() < lastRefreshTime + REFRESH_INTERVAL )
        {
            return;
        }
        
        // only ever try client if it exists
        ApiClient client = ApiClientConfig.getClient( context );
        if( client == null )
        {
            return;
        }
        
        // only ever try to refresh once at a time
        if( refreshing )
        {
            return;
        }

        refreshing = true;
        // The request is asynchronous, so this returns before any image arrives and the current
        // pick still uses the old list.
        client.enqueue( new LockscreenImageRequest( context ), new DealsCallback( this, context ) );
    }

    /**
     * Only images whose bitmap was downloaded and written are inserted into the store and the
     * list, so a failed download leaves no record pointing at a missing file.
     */
    void cacheDeals( Context context, List deals )
    {
        Iterator iter = deals.iterator();
        while ( iter.hasNext() )
        {
            LockscreenImage image = (LockscreenImage) iter.next();

            if( downloadBitmap( context, image.getId(), image.getUrl() ) )
            {
                store.insertImage( image );
                this.deals.add( image );
            }
        }
        pruneOldDeals( context );
    }

    private boolean downloadBitmap( Context context, String id, String url )
    {
        Bitmap bitmap = null;
        try
        {
            // get() loads synchronously on the calling thread; both memory policies keep the
            // bitmap out of Picasso's memory cache, so the only copy kept is the JPEG written by
            // saveBitmap.
            bitmap = Picasso.with( context ).load( url )
                                        .memoryPolicy( MemoryPolicy.NO_STORE )
                                        .memoryPolicy( MemoryPolicy.NO_CACHE )
                                        .get();
        }
        catch( IOException e )
        {
            Log.w( "BeautifulHelper", e.getMessage() );
            return false;
        }

        return saveBitmap( id, bitmap );
    }

    public void displayImage( Context context, ImageView imageView, LockscreenImage dealAd )
    {
        if( context != null && imageView != null && dealAd != null )
        {
            // The file name is the image id, matching what saveBitmap wrote; fit() scales the
            // image to the ImageView's measured size.
            File file = new File( cacheDir, dealAd.getId() );

            Picasso mPicasso = Picasso.with( context );
            mPicasso.load( file ).fit().into( imageView );
        }
    }

    private void pruneOldDeals( Context context )
    {
        final long STALENESS_CUTOFF = 1000 * 60 * 15;
        final int MAX_AGE = 3;

        // trim the stored images once there are more than MAX_AGE of them
        if( deals.size() > MAX_AGE )
        {
            long anchor = TimeSource.getInstance().currentTimeMillis() - STALENESS_CUTOFF;
            int max = deals.size() - MAX_AGE;
            store.deleteOldImages( anchor, max );
        }

        // delete any image files that don't belong to a cached deal
        File[] fileList = cacheDir.listFiles();
        // A file is kept when its name contains any current deal id; every other file in the
        // directory is deleted.
        for( File file : fileList )
        {
            boolean match = false;
            for( Object item : deals )
            {
                LockscreenImage ad = (LockscreenImage) item;
                if( file.getName().contains( ad.getId() ) )
                {
                    match = true;
                }
            }
            if( !match )
            {
                file.delete();
            }
        }

    }

    /**
     * Returns false when the directory, id or bitmap is null, when compression fails or when
     * writing throws; the stream is closed in finally whenever it was opened.
     */
    public boolean saveBitmap( String id, Bitmap bitmap )
    {
        File file;
        FileOutputStream out = null;
        boolean result = false;

        if( cacheDir != null && id != null && bitmap != null )
        {
            try
            {
                file = new File( cacheDir, id );
                out = new FileOutputStream( file );

                // JPEG at quality 80 out of 100.
                result = bitmap.compress( Bitmap.CompressFormat.JPEG, 80, out );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if( out != null )
                    {
                        out.close();
                    }
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void initCacheDir( Context context )
    {
        final String DIR_NAME = "lockscreen_images";
        // The directory sits under the app's cache directory, which the system may clear, so files
        // can disappear independently of the store.
        cacheDir = new File( context.getCacheDir(), DIR_NAME );
        if( !cacheDir.exists() )
        {
            cacheDir.mkdirs();
        }
    }

}
