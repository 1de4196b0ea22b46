/* Stand-in for the Google Mobile Ads SDK's internal marker annotation on its classes. */
package com.google.android.gms.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SdkMarker {
}
