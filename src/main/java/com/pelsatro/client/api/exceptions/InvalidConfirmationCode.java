/*
 * Error for InvalidConfirmationCode responses, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class InvalidConfirmationCode extends  FIBError {
    public InvalidConfirmationCode() {
        errorType = R.string.invalid_confirmation_code;
    }

}
