package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Created by fromMap for this error name; it only sets the error type.
 */
public class DeviceAlreadyRegistered extends FIBError {

    public DeviceAlreadyRegistered() {
        errorType = Constants.ErrorCodes.device_registered;
    }

}
