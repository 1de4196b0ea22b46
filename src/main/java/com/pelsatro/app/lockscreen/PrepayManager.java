/*
 * Requests a one-time prepay top-up from the server and remembers once it has been issued.
 * requestPrepayTopup enqueues a PrepayInfoRequest only when the device is not flagged as an
 * emulator, no prepay was issued yet and the fib_prepay experiment value is above zero. The reply
 * comes back through PrepayTopupCallback into handlePrepayResult. A successful reply or a
 * DuplicatePrepayAttempt error sets the issued preference, which blocks later requests; any other
 * error leaves it unset, so a later call can request again.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.topup.PrepayInfoRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.EmulatorDetector;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.exceptions.DuplicatePrepayAttempt;
import com.pelsatro.client.api.exceptions.FIBError;

public class PrepayManager {

    public static void requestPrepayTopup(Context context) {

        if (!shouldRequestPrepay(context)) {
            return;
        }

        ApiClient client = ApiHelper.getClient(context);

        // Without a client nothing is sent and nothing is marked, so the next call tries again.
        if (client != null) {
            PrepayInfoRequest prepayInfoRequest = new PrepayInfoRequest();
            client.enqueue(prepayInfoRequest, new PrepayTopupCallback(context));
        }
    }

    static void handlePrepayResult(Context context, ApiResponse response) {
        // A null response leaves the issued flag unchanged.
        if (response == null) return;

        if (!response.isSuccessful()) {
            FIBError error = response.getError();

            // isAssignableFrom also accepts subclasses of DuplicatePrepayAttempt.
            if (error != null && DuplicatePrepayAttempt.class.isAssignableFrom(error.getClass())) {
                // this prepay was already processed, mark prepay as issued
                PrepayManager.markPrepayIssued(context);
            }
            return;
        } else {
            // mark prepay as issued
            PrepayManager.markPrepayIssued(context);
        }
    }

    public static boolean isPrepayAvailable(Context context) {
        // Zero or a negative experiment value means no prepay.
        return ExperimentManager.getExperimentValue(context, "fib_prepay").intValue() > 0;
    }

    public static void markPrepayIssued(Context context) {
        PreferencesStore.putBoolean(context, "com.pelsatro.app.PREPAY_TOPUP_ISSUED", true);
    }

    public static boolean isPrepayIssued(Context context) {
        return PreferencesStore.getBoolean(context, "com.pelsatro.app.PREPAY_TOPUP_ISSUED", false);
    }

    public static boolean shouldRequestPrepay(Context context) {
        // The checks short-circuit in order, so the experiment lookup only runs on a non-emulator
        // device that has no issued prepay.
        return !EmulatorDetector.isEmulatorCached(context)
                && !isPrepayIssued(context)
                && isPrepayAvailable(context);
    }
}
