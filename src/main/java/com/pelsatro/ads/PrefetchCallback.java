/*
 * Listener for one prefetch batch. Each loaded ad is stored in the owning AdPrefetcher. Every
 * result, success or failure, uses up one unit of the target count before the next AdLoader.loadAd
 * starts.
 */
package com.pelsatro.ads;

import android.content.Context;

import com.pelsatro.ads.constants.AdEvents;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.lockscreen.NetworkState;

class PrefetchCallback
        implements AdLoadListener
{
  final AdPrefetcher owner;
  final int target;
  final Context context;
  /**
   * Counts down from target; the same callback is reused for every load in the batch.
   */
  int remaining;

  PrefetchCallback(AdPrefetcher owner, int target, Context context)
  {
    this.owner = owner;
    this.target = target;
    this.context = context;
    this.remaining = target;
  }

  public void onAdLoaded(NativeAd ad)
  {
    this.owner.storeAd(this.context, ad);
    // The first request counts, so target 2 makes two requests in all.
    if (--this.remaining > 0)
    {
      AdLoader.loadAd(this.context, this.owner.request, this);
    }
    else
    {
      this.owner.loading.set(false);
    }
  }

  public void onError(int errorCode)
  {
    ApiClientConfig.trackEvent(this.context, AdEvents.CATEGORY, AdEvents.EVENT_LOAD_FAILED, AdLoader.getErrorName(errorCode), NetworkState.getActiveNetworkTypeName(this.context), "ad_load_helper");
    // Failures also use up a unit, so a batch makes at most target loads even if none succeed.
    if (--this.remaining > 0)
    {
      AdLoader.loadAd(this.context, this.owner.request, this);
    }
    else
    {
      // Clearing the flag lets the owner start a new batch.
      this.owner.loading.set(false);
    }
  }
}
