/*
 * Error carrying the phone number and whether the user prepaid. Both are read by the map
 * constructor that fromMap uses, and populate then adds the message.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

import java.util.Map;

public class RegistrationComplete extends  FIBError {
    String phoneNumber;
    Boolean userPrepaid = false;

    public RegistrationComplete() {
        errorType = R.string.registration_complete;
    }

    public RegistrationComplete(Map map) {
        String phoneNumber = map.containsKey("phone_number") ?
                (String) map.get("phone_number") :
                null;

        // userPrepaid keeps false unless user_prepaid is present, and the value is cast to Boolean
        // as is.
        if (map.containsKey("user_prepaid")) {
            userPrepaid = (Boolean) map.get("user_prepaid");
        }

        errorType = R.string.registration_complete;

        setPhoneNumber(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber (String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isUserPrepaid() {
        return userPrepaid;
    }
}
