/*
 * Builds and broadcasts analytics counter events for ads, news, deals, video downloads, storage
 * and lockscreen activity. Each public sender gets a base intent from createEventIntentWithData,
 * either directly or through createEventIntent, adds its own extras, then calls sendBroadcast on
 * the given context. No state is kept between calls, so the senders can be called in any order.
 * Receivers must read each extra with the same key and type it was written with, since some
 * numbers travel as strings and others as int, long or boolean extras.
 */
package com.ralvonix.lockscreen.sdk.analytics;

import android.content.Context;
import android.content.Intent;

import com.ralvonix.lockscreen.sdk.common.StringUtils;

/**
 * Static helpers that broadcast analytics counter events. Every event uses the action
 * "com.ralvonix.lockscreen.sdk.counter_event" and carries its CounterEventType under "eventType";
 * extra keys and value types below must match what receivers read.
 */
public class CounterEventSender {
	
    @SuppressWarnings("unused")
	private static final String TAG = CounterEventSender.class.getSimpleName();

	/**
	 * Normalizes an ad id before it goes into adExtraData: the id passes through
	 * StringUtils.nullToEmpty, then every hyphen is removed, so "a1-b2-c3" becomes "a1b2c3".
	 */
	private static String formatId(String id) {
		String formattedId = StringUtils.nullToEmpty(id);
		formattedId = formattedId.replaceAll("-", "");
		return formattedId;
	}

	/**
	 * The formatted ad id travels as adExtraData and the company name as the string extra
	 * ad_source; the delayed-impression, engagement and engagement-failed senders below use the
	 * same layout with their own event type.
	 */
	public static void sendAdImpression(Context applicationContext, String adId, String adCompanyName) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.AD_IMPRESSION, formatId(adId));
		intent.putExtra("ad_source", adCompanyName);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendDelayedAdImpression(Context applicationContext, String adId, String adCompanyName) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.DELAYED_AD_IMPRESSION, formatId(adId));
		intent.putExtra("ad_source", adCompanyName);
		applicationContext.sendBroadcast(intent);
	}

	/**
	 * The count is turned into a string before it is stored, so receivers must read
	 * impressions_lost as a String, e.g. 3 arrives as "3", unlike the int extras of the refresh
	 * events.
	 */
	public static void sendDelayedImpressionListFlushed(Context applicationContext, int numberImpressionsFlushed) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.DELAYED_IMPRESSION_LIST_FLUSHED);
		intent.putExtra("impressions_lost", String.valueOf(numberImpressionsFlushed));
		applicationContext.sendBroadcast(intent);
	}

	public static void sendAdEngagement(Context applicationContext, String adId, String adCompanyName) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.AD_ENGAGEMENT, formatId(adId));
		intent.putExtra("ad_source", adCompanyName);
		applicationContext.sendBroadcast(intent);
	}
	
	public static void sendAdEngagementFailed(Context applicationContext, String adId, String adCompanyName) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.AD_ENGAGEMENT_FAILED, formatId(adId));
		intent.putExtra("ad_source", adCompanyName);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendUnlock(Context applicationContext) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.UNLOCK);
		applicationContext.sendBroadcast(intent);
	}
	
	public static void sendLockscreenDisplayed(Context applicationContext) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.LOCKSCREEN_DISPLAYED);
		applicationContext.sendBroadcast(intent);
	}


	public static void sendAdCacheServiceRestart(Context applicationContext) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.AD_CACHE_SERVICE_RESTART);
		applicationContext.sendBroadcast(intent);
	}

	/**
	 * The cache size reuses the adExtraData slot as a decimal string, e.g. 12 becomes "12"; the
	 * limit-ad-tracking sender below does the same with "true" or "false".
	 */
	public static void sendAdCacheSize(Context applicationContext, int adCacheSize) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.AD_CACHE_SIZE, String.valueOf(adCacheSize));
		applicationContext.sendBroadcast(intent);
	}
	
	public static void sendLimitAdTrackingStatusUpdate(Context applicationContext, boolean isLimitAdTrackingEnabled) {
		Intent intent = CounterEventSender.createEventIntentWithData(CounterEventType.LIMIT_AD_TRACKING_STATUS_UPDATE, String.valueOf(isLimitAdTrackingEnabled));
		applicationContext.sendBroadcast(intent);
	}
	
	/**
	 * No adExtraData is added here; the retry status string goes unchanged under retry_status.
	 */
	public static void sendRetryingOnEmptyCache(Context applicationContext, String retryStatus) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.RETRYING_ON_EMPTY_CACHE);
		intent.putExtra("retry_status", retryStatus);
		applicationContext.sendBroadcast(intent);
	}	

	public static void sendNewsImpression(Context applicationContext, String feedName, String title) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.NEWS_IMPRESSION);
		intent.putExtra("title", title);
		intent.putExtra("feed_name", feedName);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendNewsClick(Context applicationContext, String feedName, String title) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.NEWS_CLICK);
		intent.putExtra("title", title);
		intent.putExtra("feed_name", feedName);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendDealImpression(Context applicationContext, String dealSource, String category, String dealId) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.DEAL_IMPRESSION);
		intent.putExtra("deal_source", dealSource);	
		intent.putExtra("deal_category", category);	
		intent.putExtra("deal_id", dealId);	
		applicationContext.sendBroadcast(intent);
	}

	public static void sendDealClick(Context applicationContext, String dealSource, String category, String dealId) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.DEAL_CLICK);
		intent.putExtra("deal_source", dealSource);
		intent.putExtra("deal_category", category);	
		intent.putExtra("deal_id", dealId);	
		applicationContext.sendBroadcast(intent);
	}

	/**
	 * pool_size and retry_count are int extras and latency_ms is a long extra, so a receiver must
	 * use getLongExtra for the latency; the deal refresh sender below uses the same keys and
	 * types.
	 */
	public static void sendNewsRefreshOk(Context applicationContext, int poolSize, int retryCount, long latencyInMillis) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.NEWS_REFRESH_OK);
		intent.putExtra("pool_size", poolSize);
		intent.putExtra("retry_count", retryCount);
		intent.putExtra("latency_ms", latencyInMillis);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendDealRefreshOk(Context applicationContext, int poolSize, int retryCount, long latencyInMillis) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.DEAL_REFRESH_OK);
		intent.putExtra("pool_size", poolSize);
		intent.putExtra("retry_count", retryCount);
		intent.putExtra("latency_ms", latencyInMillis);
		applicationContext.sendBroadcast(intent);
	}
	
	/**
	 * The caller picks the event type, so one method serves several pool events; the timestamp is
	 * passed through as a string under last_update, while pool_size is an int.
	 */
	public static void sendPoolEvent(Context applicationContext, CounterEventType newsEvent, int poolSize, String timestamp) {
		Intent intent = CounterEventSender.createEventIntent(newsEvent);
		intent.putExtra("pool_size", poolSize);
		intent.putExtra("last_update", timestamp);
		applicationContext.sendBroadcast(intent);
	}		
	
	/**
	 * Also typed by the caller; the millisecond time is a long extra under news_item_created_on
	 * whatever event type is given.
	 */
	public static void sendTimestampedEvent(Context applicationContext, CounterEventType counterEvent, long timestampInMillis) {
		Intent intent = CounterEventSender.createEventIntent(counterEvent);
		intent.putExtra("news_item_created_on", timestampInMillis);
		applicationContext.sendBroadcast(intent);
	}	
	
	/**
	 * Sends the latest and the minimum deal end time, both as long millisecond extras, under a
	 * caller-chosen event type.
	 */
	public static void sendDealEndtimeEvent(Context applicationContext, CounterEventType dealEvent, long latestEndtimeInMillis, long minEndtimeInMillis) {
		Intent intent = CounterEventSender.createEventIntent(dealEvent);
		intent.putExtra("deal_endtime", latestEndtimeInMillis);
		intent.putExtra("deal_min_endtime", minEndtimeInMillis);
		applicationContext.sendBroadcast(intent);
	}		

	/**
	 * Shorthand for events with no ad data: passing null makes createEventIntentWithData leave
	 * adExtraData out entirely.
	 */
	protected static Intent createEventIntent(CounterEventType eventType) {
		return createEventIntentWithData(eventType, null);
	}

	/**
	 * Every event starts here: the intent carries only the counter_event action, so delivery
	 * depends on receivers registered for that action. The adId parameter holds whatever string
	 * data the event carries, not only ad ids, and is added only when non-null.
	 */
	protected static Intent createEventIntentWithData(CounterEventType eventType, String adId) {
		Intent intent = new Intent();
		intent.setAction("com.ralvonix.lockscreen.sdk.counter_event");
		intent.putExtra("eventType", eventType);
		if (adId != null) {
			intent.putExtra("adExtraData", adId);
		}
		return intent;
	}

	/**
	 * Byte size and duration are long extras; the video id goes under video_name, the same key the
	 * failure event uses, so both outcomes can be matched by name.
	 */
	public static void sendVideoDownloadSuccess(Context applicationContext, String videoId, long sizeOfDownloadVideo, long downloadDuration) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.VIDEO_DOWNLOAD_SUCCESS);
		intent.putExtra("video_bytes", sizeOfDownloadVideo);
		intent.putExtra("duration", downloadDuration);
		intent.putExtra("video_name", videoId);
		applicationContext.sendBroadcast(intent);
	}

	public static void sendVideoDownloadFailure(Context applicationContext, String errorMessage, String videoName) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.VIDEO_DOWNLOAD_FAILURE);
		intent.putExtra("error_message", errorMessage);
		intent.putExtra("video_name", videoName);
		applicationContext.sendBroadcast(intent);
		
	}
	
	public static void sendWifiNetworkMetered(Context context) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.WIFI_NETWORK_METERED);
		context.sendBroadcast(intent);
	}
	
	/**
	 * All three sizes are long extras, so available_storage, total_storage and video_bytes must be
	 * read with getLongExtra.
	 */
	public static void sendAvailableStorageForVideo(Context context, long sizeOfDownloadVideo, long availableFreeSpace, long totalStorageSpace) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.AVAILABLE_STORAGE_FOR_VIDEO);
		intent.putExtra("available_storage", availableFreeSpace);	
		intent.putExtra("total_storage", totalStorageSpace);	
		intent.putExtra("video_bytes", sizeOfDownloadVideo);	
		context.sendBroadcast(intent);
		
	}
	
	public static void sendPatternBackPressed(Context context) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.PATTERN_BACK_PRESSED);
		context.sendBroadcast(intent);
		
	}
	
	/**
	 * The page number passed in is stored as an int under selected_page.
	 */
	public static void sendPagerSwiped(Context context, int previousPage) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.PAGER_SWIPED);
		intent.putExtra("selected_page", previousPage);
		context.sendBroadcast(intent);
		
	}	
	
	/**
	 * The boolean becomes one of two strings under apk_replace: true gives "replaced_install",
	 * false gives "new_install".
	 */
	public static void sendAppInstallDetected(Context context, String packageId, boolean wasPackageReplaced) {
		String replaceStatus = wasPackageReplaced ? "replaced_install" : "new_install";
		
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.APP_INSTALL_DETECTED);
		intent.putExtra("apk_id", packageId);	
		intent.putExtra("apk_replace", replaceStatus);	
		context.sendBroadcast(intent);
		
	}	
	
	/**
	 * keyguard_secure is a boolean extra, while content_type carries the caller's string
	 * unchanged.
	 */
	public static void sendSystemLockscreenShown(Context context, boolean isDeviceSecure, String type) {
		Intent intent = CounterEventSender.createEventIntent(CounterEventType.SYSTEM_LOCKSCREEN_SHOWN);
		intent.putExtra("keyguard_secure", isDeviceSecure);	
		intent.putExtra("content_type", type);	
		context.sendBroadcast(intent);
		
	}	
}
