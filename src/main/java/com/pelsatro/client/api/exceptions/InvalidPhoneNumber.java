/*
 * Error for InvalidPhoneNumber, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class InvalidPhoneNumber extends FIBError {
    public InvalidPhoneNumber() {
        errorType = R.string.invalid_phone_number;
    }
}
