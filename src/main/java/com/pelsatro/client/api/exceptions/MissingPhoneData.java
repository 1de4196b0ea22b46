/*
 * Error carrying the phone number from the map. fromMap uses the map constructor, while the
 * no-argument one leaves the number null.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

import java.util.Map;

public class MissingPhoneData extends FIBError {
    String phoneNumber;

    public MissingPhoneData() {
        errorType = R.string.missing_phone_data;
    }

    public MissingPhoneData(Map map) {
        // An absent phone_number gives null; a non-string value throws before the object exists.
        String phoneNumber = map.containsKey("phone_number") ?
                (String) map.get("phone_number") :
                null;

        errorType = R.string.missing_phone_data;

        setPhoneNumber(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber (String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
