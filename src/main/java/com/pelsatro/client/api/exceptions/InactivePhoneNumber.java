/*
 * Error for InactivePhoneNumber, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class InactivePhoneNumber extends FIBError {
    public InactivePhoneNumber() {
        errorType = R.string.inactive_phone_number;
    }
}
