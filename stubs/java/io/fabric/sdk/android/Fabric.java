/* Stand-in for Fabric: with(context, kits...) starts it; isInitialized tells whether it was started. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static boolean initialized;

    /**
     * The kits are ignored here; Fabric itself initializes each kit it is given.
     */
    public static void with(Context context, Object... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
