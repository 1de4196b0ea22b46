/*
 * Returns the cached fix of the provider that LocationManager rates best for an empty Criteria,
 * disabled providers included. The result is null when no provider exists or none has a fix.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
        String bestProvider = locationManager.getBestProvider(new Criteria(), false);
        if (bestProvider == null)
            return null;
        return locationManager.getLastKnownLocation(bestProvider);
    }
}
