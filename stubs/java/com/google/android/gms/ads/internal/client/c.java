/* Stand-in for the Google Mobile Ads SDK's internal video controller: a(callbacks) sets its callbacks. */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface c {
    void a(t callbacks) throws RemoteException;
}
