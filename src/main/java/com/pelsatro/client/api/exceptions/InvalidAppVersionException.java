package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Sets only the error type; the message comes from FIBError.populate.
 */
public class InvalidAppVersionException extends FIBError {
    public InvalidAppVersionException() {
        errorType = Constants.ErrorCodes.invalid_app_version;
    }

}
