/* Stand-in for Play services' advertising-id client. Play services is not on this host, so no id is had:
 * getAdvertisingIdInfo throws GooglePlayServicesNotAvailableException, as it does on such a device.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static class Info {
        public boolean isLimitAdTrackingEnabled() {
            // Always true in this stub; Play services reports the user's own setting.
            return true;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException();
    }
}
