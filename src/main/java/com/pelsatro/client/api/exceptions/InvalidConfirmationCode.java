package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.Constants;

/**
 * Sets only the error type; the message comes from FIBError.populate.
 */
public class InvalidConfirmationCode extends  FIBError {
    public InvalidConfirmationCode() {
        errorType = Constants.ErrorCodes.invalid_confirmation_code;
    }

}
