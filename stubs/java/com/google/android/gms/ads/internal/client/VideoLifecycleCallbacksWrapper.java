/* Stand-in for the Google Mobile Ads SDK's wrapper of the video lifecycle callbacks. */
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.VideoController;

public class VideoLifecycleCallbacksWrapper {
    public VideoLifecycleCallbacksWrapper(VideoController.VideoLifecycleCallbacks callbacks) {
    }
}
