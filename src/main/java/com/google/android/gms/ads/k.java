package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.na;

@na
public final class k extends g {

  public k(final Context context) {
    // Every video accessor below delegates to the inherited field a.
    super(context, 2);
  }

  public VideoController getVideoController() {
    return a.l();
  }

  public VideoOptions getVideoOptions() {
    return a.n();
  }

  public void setVideoOptions(final VideoOptions options) {
    a.a(options);
  }

}
