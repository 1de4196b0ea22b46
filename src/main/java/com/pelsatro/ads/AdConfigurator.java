package com.pelsatro.ads;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;

public class AdConfigurator
{
  /**
   * Hands each value to its ApiClientConfig setter, all with the same context.
   */
  public static void saveConfig(Context context, String baseUrl, String appId, int appVersion)
  {
    ApiClientConfig.setBaseUrl(context, baseUrl);
    ApiClientConfig.setAppId(context, appId);
    ApiClientConfig.setAppVersion(context, appVersion);
  }
}
