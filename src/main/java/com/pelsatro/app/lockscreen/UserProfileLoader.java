/*
 * Loads the subscriber profile from four cached preference keys when present, and otherwise
 * requests operator data from the server and caches the reply. Both paths build the profile the
 * same way, adding two app version strings. Clearing the keys forces the next load to go to the
 * server.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsatro.app.model.SubscriberProfile;
import com.pelsatro.app.model.topup.PlanType;
import com.pelsatro.app.operator.OperatorDataRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;

/**
 * The subscriber's profile from get_operator_data, kept until a registration change clears it.
 */
public class UserProfileLoader {
    private static final String KEY_PHONE = "com.pelsatro.app.PROFILE_PHONE_NUMBER";
    private static final String KEY_OPERATOR = "com.pelsatro.app.PROFILE_OPERATOR";
    private static final String KEY_CIRCLE = "com.pelsatro.app.PROFILE_CIRCLE";
    private static final String KEY_PLAN_TYPE = "com.pelsatro.app.PROFILE_PLAN_TYPE";

    public interface ProfileCallback {
        void onSuccess(SubscriberProfile profile);

        void onFailure();
    }

    public static void loadProfile(final Context context, final ProfileCallback callback) {
        final Context appContext = context.getApplicationContext();
        SharedPreferences prefs = PreferencesStore.getPreferences(appContext);
        // Only the phone key decides a cache hit. The other keys are read with a null default, and
        // the plan type is rebuilt from its stored code alone. On this path the callback runs at
        // once, on the caller's thread.
        if (prefs.contains(KEY_PHONE)) {
            callback.onSuccess(toProfile(appContext, prefs.getString(KEY_PHONE, null), prefs.getString(KEY_OPERATOR, null),
                    prefs.getString(KEY_CIRCLE, null), new PlanType(prefs.getString(KEY_PLAN_TYPE, null), 0)));
            return;
        }
        ApiClient client = ApiHelper.getClient(appContext);
        if (client == null) {
            // With no client the load fails right away, also on the caller's thread.
            callback.onFailure();
            return;
        }
        // The reply arrives later through the client's queue, and both callback outcomes are
        // delivered from there.
        client.enqueue(new OperatorDataRequest(), new ApiResponse.SuccessListener() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response == null || !response.isSuccessful()) {
                    callback.onFailure();
                    return;
                }
                OperatorDataRequest.OperatorDataResponse data = (OperatorDataRequest.OperatorDataResponse) response;
                // A null phone number from the server removes the key instead of storing it,
                // because putString with null acts as remove. Such a profile is therefore
                // requested again on the next load.
                PreferencesStore.getPreferences(appContext).edit()
                        .putString(KEY_PHONE, data.getPhoneNumber())
                        .putString(KEY_OPERATOR, data.getOperatorName())
                        .putString(KEY_CIRCLE, data.getCircleName())
                        .putString(KEY_PLAN_TYPE, data.getPlanType().getPlan().getCode())
                        .apply();
                callback.onSuccess(toProfile(appContext, data.getPhoneNumber(), data.getOperatorName(),
                        data.getCircleName(), data.getPlanType()));
            }
        });
    }

    private static SubscriberProfile toProfile(Context context, String phoneNumber, String operator, String circle, PlanType planType) {
        // The two version strings come from the API client and from the lock-screen SDK's config
        // for this context.
        return new SubscriberProfile(phoneNumber, operator, circle, planType, String.valueOf(ApiClient.getAppVersion()),
                String.valueOf(ApiClientConfig.getAppVersion(context)));
    }

    public static void clearStoredProfile(Context context) {
        PreferencesStore.removeKeys(context, KEY_PHONE, KEY_OPERATOR, KEY_CIRCLE, KEY_PLAN_TYPE);
    }
}
