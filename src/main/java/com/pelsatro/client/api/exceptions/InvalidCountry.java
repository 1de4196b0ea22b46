/*
 * Error for InvalidCountry, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class InvalidCountry extends  FIBError {
    public InvalidCountry() {
        errorType = R.string.invalid_country;
    }

}
