/*
 * Listener for one step of an adapter chain. A loaded ad is tracked under its source and passed
 * straight to the chain's listener. An error is tracked with the network type and makes the chain
 * try its next source.
 */
package com.pelsatro.ads;

import com.pelsatro.ads.constants.AdEvents;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.lockscreen.NetworkState;

class AdLoadCallback
        implements AdLoadListener
{
  final AdLoader.AdAdapterChain chain;
  final Class adapterClass;
  final AdRequest request;

  AdLoadCallback(AdLoader.AdAdapterChain chain, Class adapterClass, AdRequest request)
  {
    this.chain = chain;
    this.adapterClass = adapterClass;
    this.request = request;
  }

  public void onAdLoaded(NativeAd ad)
  {
    ApiClientConfig.trackEvent(this.chain.context, AdEvents.CATEGORY, AdEvents.EVENT_LOAD_SUCCESS, ad.getId(), AdLoader.fetchAdSource(this.adapterClass));
    this.chain.listener.onAdLoaded(ad);
  }

  public void onError(int errorCode)
  {
    ApiClientConfig.trackEvent(this.chain.context, AdEvents.CATEGORY, AdEvents.EVENT_LOAD_FAILED, AdLoader.getErrorName(errorCode), NetworkState.getActiveNetworkTypeName(this.chain.context), AdLoader.fetchAdSource(this.adapterClass));
    // Moving the index before loadNext is what selects the next source; once it passes the end,
    // the chain reports -8.
    this.chain.index += 1;
    this.chain.loadNext(this.request);
  }
}
