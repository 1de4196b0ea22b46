/*
 * Hooks for a registration step host: an API result with a step resource, a submit by input
 * source, and showing or hiding processing.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.client.api.ApiResponse;

public interface RegistrationStepCallbacks {
    void onRegistrationResult(ApiResponse result, int step);
    void onStepSubmit(RegistrationManager.OtpInputSource source);
    void showProcessing();
    void hideProcessing();
}
