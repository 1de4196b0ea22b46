package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.InternalVideoController;
import com.google.android.gms.ads.internal.client.VideoLifecycleCallbacksWrapper;
import com.google.android.gms.ads.internal.util.client.AdLog;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.SdkMarker;

@SdkMarker
public final class VideoController {

  /**
   * This lock guards internalController and callbacks so that a controller and callbacks set from
   * different threads get paired.
   */
  private final Object lock = new Object();

  private InternalVideoController internalController;

  private VideoLifecycleCallbacks callbacks;

  /**
   * Callbacks set before the controller arrived are forwarded to it now.
   */
  public void setInternalController(final InternalVideoController internalController) {
    synchronized (lock) {
      this.internalController = internalController;
      if (callbacks != null) {
        this.setVideoLifecycleCallbacks(callbacks);
      }
    }
  }

  /**
   * VideoController callbacks class.
   */
  public abstract static class VideoLifecycleCallbacks {

    public void onVideoEnd() {

    }
  }

  /**
   * Sets the {@link com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks}.
   *
   * @param callbacks instance of {@link com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks}
   */
  public void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks callbacks) {
    // Null callbacks are rejected before the lock is taken.
    Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
    synchronized (lock) {
      this.callbacks = callbacks;
      // Without a controller the callbacks are only stored, and setInternalController forwards them later.
      if (internalController == null) {
        return;
      }
      try {
        internalController.setVideoLifecycleCallbacks(new VideoLifecycleCallbacksWrapper(callbacks));
      } catch (RemoteException e) {
        // The failure is only logged; the callbacks stay stored.
        AdLog.error("Unable to call setVideoLifecycleCallbacks on video controller.", e);
      }
    }
  }

}
