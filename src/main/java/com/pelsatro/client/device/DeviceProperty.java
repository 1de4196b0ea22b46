/*
 * Pairs a key with a value captured when the enum class initializes, taken either from Build
 * constants or from system properties read by reflection. NONE carries an empty key and a null
 * value and serves as the no-match result.
 */
package com.pelsatro.client.device;

import java.lang.reflect.Method;

public enum DeviceProperty {
    NONE("", null),
    FINGERPRINT("fingerprint", android.os.Build.FINGERPRINT),
    MODEL("model", android.os.Build.MODEL),
    DEVICE("device", android.os.Build.DEVICE),
    PRODUCT("product", android.os.Build.PRODUCT),
    DISPLAY("display", android.os.Build.DISPLAY),
    /**
     * These values are read once, at class initialization, so later changes to the properties are
     * not seen.
     */
    KERNEL("ro.kernel.qemu", getSystemProperty("ro.kernel.qemu")),
    SECURE("ro.secure", getSystemProperty("ro.secure"));

    private String key;
    private String value;

    DeviceProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    // Reads a hidden system property through reflection.
    protected static String getSystemProperty(String name) {
        // Starting empty means a failed class lookup, method lookup or invocation returns an empty
        // string.
        String prop = "";

        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // The method is static, so the receiver passed to invoke is ignored.
            prop = (String) get.invoke(systemProperties, name);
        } catch (Exception e) {
            // lookup failed, keep the empty value
        }

        return prop;
    }
}
