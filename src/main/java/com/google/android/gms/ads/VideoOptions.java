package com.google.android.gms.ads;

import com.google.android.gms.internal.na;

@na
public final class VideoOptions {

  private boolean a;

  /**
   * The flag is false unless assigned.
   */
  public boolean a() {
    return a;
  }
}
