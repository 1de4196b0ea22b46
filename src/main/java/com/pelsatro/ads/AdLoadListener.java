/*
 * Result callback for one ad load: a ready ad or a numeric error code.
 */
package com.pelsatro.ads;

public interface AdLoadListener
{
  void onAdLoaded(NativeAd ad);

  void onError(int errorCode);
}
