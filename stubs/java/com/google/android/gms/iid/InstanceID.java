/* Stand-in for Google Play services' InstanceID. No Play services here: getToken makes this app instance's
 * token once (a random id, kept for the process) for the sender and scope it is given. */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) instance = new InstanceID();
        return instance;
    }

    /**
     * Ignores extras and never throws; Play services fetches an opaque token over the network.
     */
    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        return scope + ":" + senderId + ":" + id;
    }
}
