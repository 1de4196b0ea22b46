/*
 * Reads the registration progress stored in preferences and answers questions about it. The state
 * is kept as an enum constant name under one preference key. getRegistrationState parses it and
 * falls back to PENDING_PHONE when the value is missing or unknown, and the is-methods build on
 * that result. clearRegistration calls PreferencesStore.clearAll and clears usage data; once the
 * stored status is gone, the state reads as PENDING_PHONE.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.database.UsageRepository;

public class RegistrationManager {

    public enum RegistrationStep {
        ENTERED_PHONE,
        CONFIRMED_PHONE,
        ENTERED_WRONG_PHONE,
        SET_OPERATOR,
        REGISTERED
    }

    public enum RegistrationState {
        PENDING_PHONE,
        PENDING_CONFIRMATION,
        PENDING_OPERATOR,
        REGISTERED
    }

    public enum OtpInputSource {
        AUTO_DETECT,
        KEYBOARD,
        MENU,
        SMS_READ
    }


    public static RegistrationState getRegistrationState(Context context) {

        String registrationStatus = PreferencesStore.getString(context, "com.pelsatro.app.REGISTRATION_STATUS", null);

        RegistrationState registrationState;

        // valueOf throws NullPointerException for a missing value and IllegalArgumentException for
        // an unknown name. Both are RuntimeException, so either one maps to PENDING_PHONE.
        try {
            registrationState = RegistrationState.valueOf(registrationStatus);
        } catch (RuntimeException exc) {
            registrationState = RegistrationState.PENDING_PHONE;
        }

        return registrationState;
    }

    public static boolean isRegistered(Context context) {

        RegistrationState registrationState = getRegistrationState(context);

        return RegistrationState.REGISTERED.equals(registrationState);
    }

    public static boolean isPendingOperator(Context context) {
        RegistrationState registrationState = getRegistrationState(context);
        return RegistrationState.PENDING_OPERATOR.equals(registrationState);
    }

    public static String getPhoneNumber(Context context) {
        return PreferencesStore.getString(context, "com.pelsatro.app.PHONE_NUMBER", null);
    }

    public static boolean isRegisteredAndActive(Context context) {
        // Being registered is not enough; the tutorial must also have been accepted.
        return isRegistered(context) && TutorialPreferences.isTutorialAccepted(context);
    }

    public static void clearRegistration(Context context) {
        // clear stored preferences and the local usage data
        PreferencesStore.clearAll(context);
        UsageRepository.getInstance(context).clearAll();
    }

}
