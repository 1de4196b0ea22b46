/*
 * Each constant reads one DeviceProperty value and returns that same property when the value
 * matches its pattern, else NONE, a null value included; every match is case-sensitive.
 */
package com.pelsatro.client.device;

/**
 * The signs of an emulator, each reporting the device property that shows it, or NONE.
 */
public enum PropertySource {
    FINGERPRINT {
        @Override
        public DeviceProperty detect() {
            String value = DeviceProperty.FINGERPRINT.getValue();
            return value != null && (value.startsWith("generic") || value.startsWith("unknown"))
                    ? DeviceProperty.FINGERPRINT : DeviceProperty.NONE;
        }
    },
    MODEL {
        @Override
        public DeviceProperty detect() {
            String value = DeviceProperty.MODEL.getValue();
            return value != null && (value.contains("google_sdk") || value.contains("Emulator")
                    || value.contains("Android SDK built for"))
                    ? DeviceProperty.MODEL : DeviceProperty.NONE;
        }
    },
    PRODUCT {
        @Override
        public DeviceProperty detect() {
            String value = DeviceProperty.PRODUCT.getValue();
            // Must equal a listed name exactly or start with sdk_, so sdk_gphone_x86 matches but
            // my_sdk does not.
            return value != null && (value.equals("sdk") || value.equals("google_sdk")
                    || value.startsWith("sdk_") || value.equals("vbox86p"))
                    ? DeviceProperty.PRODUCT : DeviceProperty.NONE;
        }
    },
    KERNEL {
        @Override
        public DeviceProperty detect() {
            return "1".equals(DeviceProperty.KERNEL.getValue()) ? DeviceProperty.KERNEL : DeviceProperty.NONE;
        }
    };

    /**
     * Abstract with no default, so every new constant must supply its own check.
     */
    public abstract DeviceProperty detect();
}
