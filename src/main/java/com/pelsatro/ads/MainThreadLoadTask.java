/*
 * Posted to the main looper by AdAdapterChain.loadNext; it calls loadNext again there for the same
 * request.
 */
package com.pelsatro.ads;

class MainThreadLoadTask
        implements Runnable
{
  final AdLoader.AdAdapterChain chain;
  final AdRequest request;

  MainThreadLoadTask(AdLoader.AdAdapterChain chain, AdRequest request)
  {
    this.chain = chain;
    this.request = request;
  }

  public void run()
  {
    this.chain.loadNext(this.request);
  }
}
