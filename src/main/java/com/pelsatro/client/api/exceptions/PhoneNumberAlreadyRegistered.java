package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Sets only the error type; the message comes from FIBError.populate.
 */
public class PhoneNumberAlreadyRegistered extends FIBError  {
    public PhoneNumberAlreadyRegistered() {
        errorType = Constants.ErrorCodes.phone_registered;
    }

}
