/*
 * Error for AccountAlreadyExists; it keeps the generic errorType and an accountExists flag
 * defaulting to false.
 */
package com.pelsatro.client.api.exceptions;

public class AccountAlreadyExists extends FIBError {
    Boolean accountExists = false;

    public boolean isAccountExists() {
        return  accountExists;
    }

}
