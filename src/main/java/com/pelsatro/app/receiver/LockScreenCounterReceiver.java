/*
 * Turns lockscreen counter events into analytics. For the counter-event action with an eventType
 * extra, onReceive reads every extra it might need up front and logs the event through the
 * analytics helper. It then gathers the lockscreen status, network name and a sticky battery
 * intent, and switches on the event type to send a string array whose first element is usually the
 * lockscreen tag and whose second is an event label. Engagement, impression, unlock and displayed
 * events also go through logChargingInteraction, which sends a second record only while the device
 * is charging.
 */
package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pelsatro.app.PelsaTroApplication;
import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.util.ChargingTracker;

public class LockScreenCounterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires a non-null context, this exact action string and an eventType extra; an intent
        // missing any of them is ignored.
        if ((context != null)
                && "com.ralvonix.lockscreen.sdk.counter_event".equals(intent.getAction())
                && (intent.hasExtra("eventType"))) {
            com.ralvonix.lockscreen.sdk.analytics.CounterEventType eventType = (com.ralvonix.lockscreen.sdk.analytics.CounterEventType) intent
                    .getSerializableExtra("eventType");
            // Every extra is read before the switch, whatever the event; an absent string extra
            // comes back null and ends up as a null element in the arrays built below.
            String adExtraData = intent.getStringExtra("adExtraData");
            String adSource = intent.getStringExtra("ad_source");
            String retryStatus = intent.getStringExtra("retry_status");
            String adTitle = intent.getStringExtra("title");
            String adFeedName = intent.getStringExtra("feed_name");
            String lastUpdate = intent.getStringExtra("last_update");
            // An absent numeric extra defaults to -1, so a NEWS_REFRESH_OK with no latency_ms
            // sends the text -1 in its last slot.
            int poolSize = intent.getIntExtra("pool_size", -1);
            int retryCount = intent.getIntExtra("retry_count", -1);
            long latencyMs = intent.getLongExtra("latency_ms", -1);
            String dealCategory = intent.getStringExtra("deal_category");
            String dealId = intent.getStringExtra("deal_id");
            String dealSource = intent.getStringExtra("deal_source");
            // These two are boxed Long values; String.valueOf later prints the number, for example
            // -1 when the extra is missing.
            Long dealEndtime = intent.getLongExtra("deal_endtime", -1);
            Long dealMinEndtime = intent.getLongExtra("deal_min_endtime", -1);
            long videoBytes = intent.getLongExtra("video_bytes", -1);
            String videoName = intent.getStringExtra("video_name");
            String errorMessage = intent.getStringExtra("error_message");
            long duration = intent.getLongExtra("duration", -1);
            long availableStorage = intent.getLongExtra("available_storage", -1);
            long totalStorage = intent.getLongExtra("total_storage", -1);
            // A missing keyguard_secure extra reads as false, so SYSTEM_LOCKSCREEN_SHOWN then
            // reports the text false.
            boolean keyguardSecure = intent.getBooleanExtra("keyguard_secure", false);
            String contentType = intent.getStringExtra("content_type");

            // Every accepted event is logged here once, before the switch, including types that
            // fall to the default branch.
            PelsaTroAnalytics.logLockscreenEvent(eventType, adExtraData, adSource);

            // The status, tag, network name and battery intent are fetched for every event,
            // although only some cases use them.
            String lockscreenStatus = PelsaTroApplication.LockscreenStatus
                    .getStatus(context);
            String TAG_LOCKSCREEN = context.getString(R.string.k2_lockscreen);
            String currentNetwork = NetworkState
                    .getActiveNetworkTypeName(context);
            // A null network name is replaced by the literal none, so the network slot in the
            // arrays below is never null.
            if (currentNetwork == null) {
                currentNetwork = "none";
            }

            // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and only
            // returns the current sticky battery intent, which logChargingInteraction reads to
            // decide whether the device is charging; the result can be null if no sticky intent
            // exists.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(
                    null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Each named case sends one array and returns; cases that also call the charging log
            // do so after their main send, so such an event can produce two records, while the
            // default sends nothing.
            switch (eventType) {
                // Engagement arrays carry five strings: tag, label, ad extra data, network name
                // and ad source; impression, delayed impression, load failure and engagement
                // failure use the same layout with their own labels.
                case AD_ENGAGEMENT:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_engagement), adExtraData,
                            currentNetwork, adSource
                    });
                    // Reuses the engagement label as the charging record's action, with the ad
                    // extra data as its detail.
                    logChargingInteraction(context, batteryStatus,
                                           context.getString(R.string.k3_engagement), adExtraData);
                    return;
                case AD_IMPRESSION:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_impression), adExtraData,
                            currentNetwork, adSource
                    });
                    logChargingInteraction(context, batteryStatus,
                                           context.getString(R.string.k3_impression), adExtraData);
                    return;
                // Unlike engagement and impression, a delayed impression gets no charging record.
                case DELAYED_AD_IMPRESSION:
                    ApiHelper.sendStrings(context, new String[]{
                                                          TAG_LOCKSCREEN,
                                                          context.getString(
                                                                  R.string.k3_delayed_impression),
                                                          adExtraData,
                                                          currentNetwork,
                                                          adSource
                                                  });
                    return;
                case DELAYED_IMPRESSION_LIST_FLUSHED:
                    // The lost-impressions count is read only here, inside the case, and is
                    // forwarded as text unchanged.
                    String impressionsLost =
                            intent.getStringExtra("impressions_lost");
                    ApiHelper.sendStrings(context, new String[]{
                                                          TAG_LOCKSCREEN,
                                                          context.getString(
                                                                  R.string.k3_delayed_impressions_flushed),
                                                          impressionsLost
                                                  });
                    return;
                case AD_LOAD_FAILED:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_load_failed),
                            adExtraData,
                            currentNetwork,
                            adSource
                    });
                    return;
                // Ad requests carry only the ad source, without the network name or extra data.
                case AD_REQUESTED:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_ad_requested), adSource
                    });
                    return;
                // Unlock and displayed events report the lockscreen status instead of ad fields;
                // unlock passes the ad extra data to the charging log, while displayed passes an
                // empty string.
                case UNLOCK:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_unlock), lockscreenStatus
                    });
                    logChargingInteraction(context, batteryStatus,
                                           context.getString(R.string.k3_unlock), adExtraData);
                    return;
                case LOCKSCREEN_DISPLAYED:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_displayed), lockscreenStatus
                    });
                    logChargingInteraction(context, batteryStatus,
                                           context.getString(R.string.k3_displayed), "");
                    return;
                // Events without a payload send only the tag and the label.
                case NATIVE_CUSTOM_TEMPLATE_AD_NULL:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_native_custom_template_ad_null)
                    });
                    return;
                case AD_CACHE_SERVICE_RESTART:
                    ApiHelper.sendStrings(
                            context,
                            new String[]{TAG_LOCKSCREEN,
                                          context.getString(R.string.k3_ad_cache_restart)}
                    );
                    return;
                // The cache size arrives in adExtraData as a string and is forwarded as is.
                case AD_CACHE_SIZE:
                    ApiHelper.sendStrings(
                            context,
                            new String[]{TAG_LOCKSCREEN,
                                          context.getString(R.string.k3_ad_cache_size), adExtraData}
                    );
                    return;
                case LIMIT_AD_TRACKING_STATUS_UPDATE:
                    // The extra holds the limit-ad-tracking flag, so tracking is its negation;
                    // Boolean.valueOf is true only for "true" ignoring case, so "true" gives
                    // trackingEnabled false, while a missing extra or any other text gives true.
                    boolean trackingEnabled = !Boolean.valueOf(adExtraData);
                    // The same flag goes to the analytics helper and, as the text true or false,
                    // to the string sender.
                    PelsaTroAnalytics.logAdTracking(trackingEnabled);
                    ApiHelper.sendStrings(
                            context,
                            new String[]{TAG_LOCKSCREEN,
                                          context.getString(R.string.k3_ad_tracking_enabled),
                                          Boolean.toString(trackingEnabled)}
                    );
                    return;
                case AD_ENGAGEMENT_FAILED:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_engagement_failed),
                            adExtraData,
                            currentNetwork,
                            adSource
                    });
                    return;
                // Sends only the retry status text taken from the retry_status extra.
                case RETRYING_ON_EMPTY_CACHE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_retry_on_empty_cache), retryStatus
                    });
                    return;
                // News impressions and clicks share one layout: tag, label, ad title and feed
                // name.
                case NEWS_IMPRESSION:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_impression), adTitle, adFeedName
                    });
                    return;
                case NEWS_CLICK:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_click), adTitle, adFeedName
                    });
                    return;
                // News and deal refresh successes send pool size, retry count and latency in
                // milliseconds as text, each -1 when its extra is absent.
                case NEWS_REFRESH_OK:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_ok), String.valueOf(poolSize), String.valueOf(retryCount), String.valueOf(latencyMs)
                    });
                    return;
                // This case and the other news and deal refresh failure cases all send the pool
                // size and the last_update text, and differ only in the label.
                case NEWS_BAD_RECORD_DATE_PARSE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_bad_rec_date), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case NEWS_BAD_RECORD_JSON_PARSE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_bad_rec_json), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case NEWS_REFRESH_FAIL_ILLEGALSTATE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_ise), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case NEWS_REFRESH_FAIL_IO:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_ioe), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case NEWS_REFRESH_FAIL_JSON_PARSE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_news_refresh_bad_json), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                // Deal impressions and clicks send the deal source, category and id, in that
                // order.
                case DEAL_IMPRESSION:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_impression), dealSource, dealCategory, dealId
                    });
                    return;
                case DEAL_CLICK:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_click), dealSource, dealCategory, dealId
                    });
                    return;
                case DEAL_REFRESH_OK:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_refresh_ok), String.valueOf(poolSize), String.valueOf(retryCount), String.valueOf(latencyMs)
                    });
                    return;
                case DEAL_BAD_RECORD_JSON_PARSE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_refresh_bad_rec_json), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case DEAL_REFRESH_FAIL_ILLEGALSTATE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_refresh_ise), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case DEAL_REFRESH_FAIL_IO:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_refresh_ioe), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                case DEAL_REFRESH_FAIL_JSON_PARSE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_refresh_bad_json), String.valueOf(poolSize), lastUpdate
                    });
                    return;
                // Stale deal items report the deal's end time and minimum end time, with -1 for
                // either extra that is absent.
                case DEAL_ITEM_STALE:
                    ApiHelper.sendStrings(context, new String[]{
                            TAG_LOCKSCREEN, context.getString(R.string.k3_deal_stale), String.valueOf(dealEndtime), String.valueOf(dealMinEndtime)
                    });
                    return;
                // A video download success sends the size in bytes, the duration and the name; a
                // failure sends the error message and the name instead.
                case VIDEO_DOWNLOAD_SUCCESS:
                    ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, context.getString(R.string.k3_video_download_success), String.valueOf(videoBytes), String.valueOf(duration), videoName
                    });
                    return;
                case VIDEO_DOWNLOAD_FAILURE:
                    ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, context.getString(R.string.k3_video_download_failure), errorMessage, videoName
                    });
                    return;
                case WIFI_NETWORK_METERED:
                    ApiHelper.sendStrings(context, new String[] {
                        TAG_LOCKSCREEN, context.getString(R.string.k3_wifi_network_metered)
                    });
                    return;
                // Sends available storage, total storage and then the video size in bytes, all as
                // decimal text.
                case AVAILABLE_STORAGE_FOR_VIDEO:
                    ApiHelper.sendStrings(context, new String[] {
                        TAG_LOCKSCREEN, context.getString(R.string.k3_available_storage_for_video), String.valueOf(availableStorage), String.valueOf(totalStorage), String.valueOf(videoBytes)
                    });
                    return;
                // Uses the enum constant's own name as the label instead of a string resource, and
                // reads the apk_id and apk_replace extras only here.
                case APP_INSTALL_DETECTED:
                    ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, String.valueOf(com.ralvonix.lockscreen.sdk.analytics.CounterEventType.APP_INSTALL_DETECTED),
                        intent.getStringExtra("apk_id"),
                        intent.getStringExtra("apk_replace")
                    });
                    return;
                // Sends the content type and then the keyguard flag as the text true or false.
                case SYSTEM_LOCKSCREEN_SHOWN:
                    ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, context.getString(R.string.k3_system_lockscreen_shown), contentType, String.valueOf(keyguardSecure)
                    });
                    return;
                case PATTERN_BACK_PRESSED:
                    ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, context.getString(R.string.k3_pattern_back_pressed)
                    });
                    return;
                // The only case without the lockscreen tag: the array starts with the swipe label,
                // followed by the selected page, which is -1 when the extra is missing.
                case PAGER_SWIPED:
                    ApiHelper.sendStrings(context, new String[]{
                        context.getString(R.string.k3_pager_swiped), String.valueOf(intent.getIntExtra("selected_page", -1))
                    });
                    return;
                // Any event type not listed above was still logged before the switch but sends
                // nothing here.
                default:
                    return;
            }
        }
    }

    /**
     * Sends a second record for a lockscreen action only while the battery intent shows charging
     * and both the charging session id and charger type are non-blank; otherwise it does nothing.
     * The array holds the charging-interaction tag, action label, extra data, session id and
     * charger type, and the same fields are written to the debug log joined by vertical bars.
     */
    private void logChargingInteraction(Context context, Intent batteryStatus,
                                        String userAction, String extraData) {
        if (ChargingTracker.isCharging(batteryStatus)) {
            String sessionId = ChargingTracker.getSessionId(context);
            String chargerType = ChargingTracker.getChargingType(context);
            if (!ByteFormat.isBlank(sessionId) && !ByteFormat.isBlank(chargerType)) {
                String TAG_LOCKSCREEN = context.getString(R.string.k2_lockscreen_charging_interaction);
                ApiHelper.sendStrings(context, new String[]{
                        TAG_LOCKSCREEN, userAction, extraData, sessionId, chargerType });
                Log.d("Battery:lockscreen", TAG_LOCKSCREEN + "|" + userAction + "|" + extraData
                                + "|" + sessionId + "|" + chargerType);
            }
        }
    }
}
