/*
 * Error for DeviceAlreadyRegistered, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class DeviceAlreadyRegistered extends FIBError {

    public DeviceAlreadyRegistered() {
        errorType = R.string.device_registered;
    }

}
