/*
 * Error for InvalidAppVersionException responses, shown with its own error string resource.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

public class InvalidAppVersionException extends FIBError {
    public InvalidAppVersionException() {
        errorType = R.string.invalid_app_version;
    }

}
