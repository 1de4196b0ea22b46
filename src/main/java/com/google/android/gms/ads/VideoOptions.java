/*
 * Exposes one read-only flag saying whether video should start muted.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.SdkMarker;

@SdkMarker
public final class VideoOptions {

  private boolean startMuted;

  public boolean getStartMuted() {
    return startMuted;
  }
}
