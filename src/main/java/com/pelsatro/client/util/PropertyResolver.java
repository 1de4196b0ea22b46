/*
 * Asks each PropertySource in turn for a DeviceProperty and returns the first real match.
 */
package com.pelsatro.client.util;

import com.pelsatro.client.device.DeviceProperty;
import com.pelsatro.client.device.PropertySource;

public class PropertyResolver {

    // Returns the first property reported by any source, or NONE.
    public static DeviceProperty resolve() {
        DeviceProperty property;
        // values() lists the sources in declaration order, so the earliest-declared source that
        // reports a property wins.
        PropertySource[] sources = PropertySource.values();

        for (PropertySource source : sources) {
            property = source.detect();
            if (property != DeviceProperty.NONE) {
                return property;
            }
        }

        // Reached when there are no sources or when every source reported NONE.
        return DeviceProperty.NONE;
    }
}
