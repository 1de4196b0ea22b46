package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.c;
import com.google.android.gms.ads.internal.client.t;
import com.google.android.gms.common.internal.d;
import com.google.android.gms.internal.na;

@na
public final class VideoController {

  /**
   * This lock guards b and c so that a controller and callbacks set from different threads get
   * paired.
   */
  private final Object a = new Object();

  private c b;

  private VideoLifecycleCallbacks c;

  /**
   * Callbacks set before the controller arrived are forwarded to it now.
   */
  public void a(final c internalController) {
    synchronized (a) {
      this.b = internalController;
      if (c != null) {
        this.a(c);
      }
    }
  }

  /**
   * VideoController callbacks class.
   */
  public abstract static class VideoLifecycleCallbacks {

    public void a() {

    }
  }

  /**
   * Sets the {@link com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks}.
   *
   * @param callbacks instance of {@link com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks}
   */
  public void a(final VideoLifecycleCallbacks callbacks) {
    // Null callbacks are rejected before the lock is taken.
    d.a(callbacks, "VideoLifecycleCallbacks may not be null.");
    synchronized (a) {
      this.c = callbacks;
      // Without a controller the callbacks are only stored, and a(c) forwards them later.
      if (b == null) {
        return;
      }
      try {
        b.a(new t(callbacks));
      } catch (RemoteException e) {
        // The failure is only logged; the callbacks stay stored.
        com.google.android.gms.ads.internal.util.client.d.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
      }
    }
  }

}
