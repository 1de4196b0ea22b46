/*
 * Turns a server error map into a typed exception. fromMap reads "name", builds the matching
 * subclass or a plain FIBError for any other name, stores the name, and then calls populate so the
 * class can read its fields. errorType holds an Android string resource id that subclass
 * constructors replace. getMessage returns the message taken from the map rather than one passed
 * to Exception.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;

import java.util.Map;

public class FIBError extends Exception {
    private String message;
    private String errorName;
    protected int errorType = R.string.api_client_error;

    public static FIBError fromMap(Map map) {
        // A null map gives null, as does any exception thrown while the subclass is being built.
        if (map == null) return null;

        FIBError error = null;

        try {
            // A missing name becomes "unknown_error" and lands in default; a null or non-string
            // name throws, so fromMap returns null.
            String type = map.containsKey("name") ?
                    (String) map.get("name") :
                    "unknown_error";

            switch (type) {
                case "AppVersionTooLowException":
                    error = new AppVersionTooLowException();
                    break;

                case "DeviceAlreadyRegistered":
                    error = new DeviceAlreadyRegistered();
                    break;

                case "DeviceNotFound":
                    error = new DeviceNotFound();
                    break;

                case "DailyRegistrationClosed":
                    error = new DailyRegistrationClosed();
                    break;

                case "InvalidAppVersionException":
                    error = new InvalidAppVersionException();
                    break;

                case "InvalidConfirmationCode":
                    error = new InvalidConfirmationCode();
                    break;

                case "InvalidCountry":
                    error = new InvalidCountry();
                    break;

                case "InvalidPhoneNumber":
                    error = new InvalidPhoneNumber();
                    break;

                // Server name and class name differ here: InvalidSignatureException builds
                // InvalidSignature.
                case "InvalidSignatureException":
                    error = new InvalidSignature();
                    break;

                case "MissingPhoneData":
                    // MissingPhoneData and RegistrationComplete read their fields in a map
                    // constructor; populate below still adds the message.
                    error = new MissingPhoneData(map);
                    break;

                case "PhoneNumberAlreadyRegistered":
                    error = new PhoneNumberAlreadyRegistered();
                    break;

                case "RegistrationComplete":
                    error = new RegistrationComplete(map);
                    break;

                case "DuplicatePrepayAttempt":
                    error = new DuplicatePrepayAttempt();
                    break;

                case "AccountAlreadyExists":
                    error = new AccountAlreadyExists();
                    break;

                case "InactivePhoneNumber":
                    error = new InactivePhoneNumber();
                    break;

                case "OperatorCircleNotFound":
                    error = new OperatorCircleNotFound();
                    break;

                case "ChinaUserNotUsingCorrectVersion":
                    error = new ChinaUserNotUsingCorrectVersion();
                    break;

                default:
                    error = new FIBError();
                    break;
            }

            // If populate throws, the error is already assigned, so it is returned with its name
            // but only the fields read so far.
            error.setErrorName(type);
            error.populate(map);
        } catch (Exception ignored) {

        }

        return error;
    }

    public void populate(Map map) {
        // Only a present key sets the message; otherwise getMessage returns null.
        if (map.containsKey("message")) setMessage((String) map.get("message"));
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public int getErrorType() {
        return errorType;
    }
}
