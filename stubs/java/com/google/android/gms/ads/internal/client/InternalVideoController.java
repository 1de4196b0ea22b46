/* Stand-in for the Google Mobile Ads SDK's internal video controller, which takes the video lifecycle callbacks. */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface InternalVideoController {
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks) throws RemoteException;
}
