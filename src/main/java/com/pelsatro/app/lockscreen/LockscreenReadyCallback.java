/*
 * Runs LockscreenAds.start again once experiment fetching completes, using the context captured at
 * construction.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

final class LockscreenReadyCallback implements ExperimentManager.ExperimentFetchListener {
  final Context context;

  LockscreenReadyCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onComplete() {
    LockscreenAds.start(context);
  }
}
