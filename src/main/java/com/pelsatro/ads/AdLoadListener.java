package com.pelsatro.ads;

/**
 * Error codes are the integers that AdLoader.getErrorName names.
 */
public abstract interface AdLoadListener
{
  public abstract void onAdLoaded(NativeAd ad);

  public abstract void onError(int errorCode);
}
