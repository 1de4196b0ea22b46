/*
 * A public ad view that adds video accessors to its base view. Each accessor reads or writes the
 * inherited state object, so any video setting made here is whatever that state keeps.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.SdkMarker;

@SdkMarker
public final class NativeExpressAdView extends BaseAdView {

  public NativeExpressAdView(final Context context) {
    // Every video accessor below delegates to the inherited state.
    super(context, 2);
  }

  public VideoController getVideoController() {
    return state.getVideoController();
  }

  public VideoOptions getVideoOptions() {
    return state.getVideoOptions();
  }

  public void setVideoOptions(final VideoOptions options) {
    state.setVideoOptions(options);
  }

}
