/*
 * Receives the ad provider priority response requested by LockscreenAds and copies each known
 * provider's number into one of the lock screen SDK's five priority slots. After a usable response
 * it records the current time under the last-updated key, which LockscreenAds reads to decide
 * whether a day has passed before fetching again.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.app.adpriority.AdPrioritiesRequest.AdPrioritiesResponse;
import com.pelsatro.app.util.Clock;
import com.pelsatro.client.api.ApiResponse;
import com.ralvonix.lockscreen.sdk.LockScreenManager;

import java.util.Map;

final class AdPriorityResponseHandler implements ApiResponse.SuccessListener {
  final Context context;

  AdPriorityResponseHandler(Context context) {
    this.context = context;
  }

  @Override
  public void onSuccess(ApiResponse response) {
    // Null or failed responses leave the last-updated timestamp untouched, so the next start
    // retries the fetch.
    if (response == null || !response.isSuccessful()) {
      return;
    }

    AdPrioritiesResponse adpResponse = (AdPrioritiesResponse) response;
    Map<String, Number> providerPriorities = adpResponse.getProviderPriorities();

    // A null map skips both the slot writes and the timestamp, so the fetch is retried later;
    // providers missing from the map are simply not written.
    if (providerPriorities != null) {
      if (providerPriorities.containsKey("google")) {
        LockScreenManager
            .setFourthProviderPriority(context, providerPriorities.get("google").intValue());
      }

      if (providerPriorities.containsKey("facebook")) {
        LockScreenManager
            .setFirstProviderPriority(context, providerPriorities.get("facebook").intValue());
      }

      if (providerPriorities.containsKey("inmobi")) {
        LockScreenManager
            .setThirdProviderPriority(context, providerPriorities.get("inmobi").intValue());
      }

      if (providerPriorities.containsKey("admob")) {
        LockScreenManager
            .setFifthProviderPriority(context, providerPriorities.get("admob").intValue());
      }

      if (providerPriorities.containsKey("jana_cpi")) {
        LockScreenManager
            .setSecondProviderPriority(context, providerPriorities.get("jana_cpi").intValue());
      }

      PreferencesStore.putLong(context,
                               "com.pelsatro.app.AD_PROVIDER_PRIORITIES_LAST_UPDATED",
                               Clock.getInstance().now());
    }
  }
}
