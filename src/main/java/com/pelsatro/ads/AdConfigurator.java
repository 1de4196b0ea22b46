package com.pelsatro.ads;

import android.content.Context;

import com.pelsatro.ads.util.ApiClientFactory;

public class AdConfigurator
{
  /**
   * Hands each value to its ApiClientFactory setter, all with the same context.
   */
  public static void saveConfig(Context context, String baseUrl, String appId, int appVersion)
  {
    ApiClientFactory.setBaseUrl(context, baseUrl);
    ApiClientFactory.setAppId(context, appId);
    ApiClientFactory.setAppVersion(context, appVersion);
  }
}
