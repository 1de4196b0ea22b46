/*
 * Receives the lock screen image response for DealImageCache, clears its in-flight flag and, on a
 * successful response, hands the images to cacheDeals and restarts the 15 minute refresh window.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.pelsatro.client.api.ApiResponse;
import com.ralvonix.lockscreen.sdk.common.TimeSource;
import com.ralvonix.lockscreen.sdk.images.LockscreenImageRequest;

import java.util.List;

class DealsCallback implements ApiResponse.SuccessListener
{
    final DealImageCache owner;
    final Context context;

    DealsCallback( DealImageCache owner, Context context )
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onSuccess( ApiResponse response )
    {
        // Cleared first so that a null or failed response still lets a later pickRandomDeal retry;
        // lastRefreshTime advances only on success, so failures are retried without waiting the
        // full interval.
        owner.refreshing = false;
        if( response != null )
        {
            LockscreenImageRequest.ImagesResponse imageResponse;
            // The cast relies on this listener being registered only for a LockscreenImageRequest.
            imageResponse = (LockscreenImageRequest.ImagesResponse) response;
            if( imageResponse.isSuccessful() )
            {
                List deals = imageResponse.getImages();
                owner.cacheDeals( context, deals );
                owner.lastRefreshTime = TimeSource.getInstance().currentTimeMillis();
            }
        }
    }
}
