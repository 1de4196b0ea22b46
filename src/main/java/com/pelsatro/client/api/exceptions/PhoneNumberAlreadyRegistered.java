/*
 * Error for PhoneNumberAlreadyRegistered, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class PhoneNumberAlreadyRegistered extends FIBError  {
    public PhoneNumberAlreadyRegistered() {
        errorType = R.string.phone_registered;
    }

}
