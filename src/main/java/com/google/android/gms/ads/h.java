/*
 * Keeps a single private reference and returns it from one getter.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.ap;
import com.google.android.gms.internal.SdkMarker;

@SdkMarker
public final class h {

  private ap a;

  public ap a() {
    return a;
  }
}
