package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Sets only the error type; the message comes from FIBError.populate.
 */
public class InvalidPhoneNumber extends FIBError {
    public InvalidPhoneNumber() {
        errorType = Constants.ErrorCodes.invalid_phone_number;
    }
}
