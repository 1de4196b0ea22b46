package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Sets only the error type; the message comes from FIBError.populate.
 */
public class InactivePhoneNumber extends FIBError {
    public InactivePhoneNumber() {
        errorType = Constants.ErrorCodes.inactive_phone_number;
    }
}
