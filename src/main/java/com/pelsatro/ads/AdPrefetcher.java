/*
 * Keeps a pool of loaded native ads, each stored with its own priority, and tops the pool up in
 * the background. Counting with a context or polling an ad asks the FillThreshold for a deficit;
 * if it is positive, loadAds hands a PrefetchCallback to AdLoader. That callback stores each
 * result and clears the loading flag once its count runs out.
 */
package com.pelsatro.ads;

import android.content.Context;

import com.pelsatro.ads.util.RandomEvictionCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPrefetcher
{
  private static final String TAG_NAME = AdPrefetcher.class.getSimpleName();
  /**
   * Set while a batch is in flight; PrefetchCallback clears it when the batch ends.
   */
  final AtomicBoolean loading;
  private boolean prefetchEnabled = true;
  /**
   * Weak, so a collected callback no longer blocks a new batch.
   */
  private WeakReference<PrefetchCallback> pendingLoader = null;
  private final RandomEvictionCache queue;
  final AdRequest request;
  private final FillThreshold threshold;

  public AdPrefetcher(FillThreshold threshold, AdRequest request)
  {
    this.threshold = threshold;
    this.request = request;
    this.queue = new RandomEvictionCache();
    this.loading = new AtomicBoolean(false);
  }

  public int getAdCount(Context context)
  {
    // A null context counts without prefetching; FillThreshold passes null so that computing the
    // deficit cannot start another prefetch.
    if (context != null)
      prefetchIfNeeded(context);
    return this.queue.size();
  }

  private void prefetchIfNeeded(Context context)
  {
    if (this.threshold.needsFill(this))
      prefetch(context);
  }

  public void storeAd(Context context, NativeAd nativeAd)
  {
    storeAd(context, nativeAd, this.prefetchEnabled);
  }

  public void storeAd(Context context, NativeAd nativeAd, boolean attemptPreload)
  {
    if (attemptPreload)
      nativeAd.preload(context);
    this.queue.add(nativeAd, nativeAd.getPriority());
  }

  public void setPrefetchEnabled(boolean enabled)
  {
    this.prefetchEnabled = enabled;
  }

  public NativeAd pollAd(Context context)
  {
    prefetchIfNeeded(context);
    return (NativeAd)this.queue.removeRandomHighestPriority();
  }

  public void prefetch(Context context)
  {
    loadAds(context, this.threshold.getDeficit(this));
  }

  public synchronized void loadAds(Context context, int n)
  {
    // A batch starts if the flag was clear (which sets it), or if the previous callback is gone or
    // there never was one.
    if ((this.loading.compareAndSet(false, true)) ||
            ((this.pendingLoader != null) && (this.pendingLoader.get() == null)) ||
            (this.pendingLoader == null))
      if (n <= 0)
      {
        // With nothing to load, the flag just taken is released again.
        this.loading.set(false);
      }
      else
      {
        PrefetchCallback callback = new PrefetchCallback(this, n, context);
        this.pendingLoader = new WeakReference(callback);
        AdLoader.loadAd(context, this.request, callback);
      }
  }
}
