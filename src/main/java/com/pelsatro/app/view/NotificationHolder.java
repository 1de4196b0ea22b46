/*
 * Shows status-bar notifications, native ads and an optional prompt for notification access as
 * cards in a vertical LinearLayout inside a ScrollView without scrollbars. updateNotifications
 * clears the notification cards and rebuilds them from a snapshot, filtered by shouldShow.
 * updateVisibility then decides whether to show the holder: when shown it restarts the lock screen
 * launcher, turns off lock-screen ad loading and inserts ads at random positions; when emptied it
 * hides itself and restores ad loading. Notification views live in a map keyed by id or key and
 * ads in a queue, and both must stay in step with the container's children. While attached, the
 * view listens for screen-off broadcasts and binds the ad-opening service.
 */
package com.pelsatro.app.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelsatro.ads.NativeAd;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.LockScreenNotifications;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.service.DelayedAdOpenService;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.Clock;
import com.pelsatro.app.util.SwipeDismissTouchListener;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.views.LockScreenLauncher;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationHolder extends ScrollView {
    private static final String TAG = NotificationHolder.class.getSimpleName();
    /**
     * Package names whose notifications shouldShow rejects; filled in the static block.
     */
    private static final Set ownPackages = new HashSet();

    LinearLayout container;
    /**
     * Null until addPrompt creates it; while it is non-null, updateVisibility treats the holder as
     * having content to show.
     */
    AdNotificationView promptView = null;
    private long lastImpressionTime = 0;
    private Random random;

    /**
     * Maps the value from getNotificationKey to the view added to container; every lookup must go
     * through that same method so keys match across API levels.
     */
    private ConcurrentHashMap notificationViews;
    /**
     * Ad views currently in container; its size is the ad count that decides whether showAds adds
     * more.
     */
    private ConcurrentLinkedQueue adViews;
    private BroadcastReceiver screenOffReceiver;
    DelayedAdOpenService.DelayedAdOpenBinder adOpenCallback;
    ServiceConnection serviceConnection;

    static {
        ownPackages.add("com.pelsatro.app");
        ownPackages.add("com.pelsatro.app.local");
    }

    public NotificationHolder(Context context) {
        super(context);
        init(context);
    }

    public NotificationHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotificationHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the child container, adds the prompt if it applies, and starts hidden;
     * updateVisibility later makes the holder visible.
     */
    private void init(final Context context) {
        this.random = new Random();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        notificationViews = new ConcurrentHashMap();
        adViews = new ConcurrentLinkedQueue();
        screenOffReceiver = new HolderReceiver(this);

        container = new LinearLayout(context);
        addView(container);

        container.setOrientation(LinearLayout.VERTICAL);
        // addView already gave the container ScrollView layout params, so those are adjusted in
        // place rather than replaced.
        container.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        addPrompt();

        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerScreenReceiver();
        bindAdService();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterScreenReceiver();
        unbindAdService();
    }

    /**
     * The null check means repeated calls bind only once, and the service is started only when the
     * bind succeeds.
     */
    public void bindAdService() {
        if (serviceConnection == null) {
            Intent intent = new Intent(getContext(), DelayedAdOpenService.class);
            serviceConnection = new DelayedAdServiceConnection(this);
            if (getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                getContext().startService(intent);
            } else {
                Log.e(TAG, "Failed to bind DelayedAdOpenService");
            }
        }
    }

    /**
     * Clears the callback together with the connection, so openAd stops forwarding once unbound.
     */
    public void unbindAdService() {
        if (serviceConnection != null) {
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
            adOpenCallback = null;
        }
    }

    /**
     * Requires the holder's context to be an Activity; the Activity is finished whether or not the
     * service callback is available.
     */
    public void openAd(Context context, NativeAd ad) {
        if (adOpenCallback != null) {
            adOpenCallback.openAd(context, ad, getContext().getString(R.string.k2_notification_ad));
        }
        ((Activity) getContext()).finish();
    }

    private void registerScreenReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Must follow the matching register in onAttachedToWindow, since unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    private void unregisterScreenReceiver() {
        getContext().unregisterReceiver(screenOffReceiver);
    }

    public synchronized void removeAllNotifications() {
        // ConcurrentHashMap iterators are weakly consistent, so removing entries while walking the
        // key set does not throw.
        for (Object key : ((AbstractMap) notificationViews).keySet()) {
            container.removeView((View) notificationViews.get(key));
            notificationViews.remove(key);
        }
    }

    /**
     * A null array leaves the current cards untouched. Otherwise all notification and ad cards are
     * cleared, each notification is added again, and visibility and ads are decided from the
     * result.
     */
    public synchronized void updateNotifications(StatusBarNotification[] sbns, NotificationListenerService.RankingMap rankingMap) {
        if (sbns != null) {
            removeAllNotifications();
            removeAdViews();
            for (StatusBarNotification sbn : sbns) {
                addNotification(sbn, rankingMap);
            }
            updateVisibility();
        }
    }

    /**
     * Below API 20 the key is the int id boxed as an Integer; from API 20 it is the notification's
     * key string.
     */
    private Object getNotificationKey(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return sbn.getId();
        } else {
            return sbn.getKey();
        }
    }

    /**
     * Rejects, in order: secret notifications on API 21 and above, notifications ranked ambient,
     * grouped children that are not the group summary, and notifications from ownPackages. For
     * example, a child of a grouped thread is hidden while its summary is shown.
     */
    private boolean shouldShow(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
        final Notification notification = sbn.getNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sbn.getNotification().visibility == Notification.VISIBILITY_SECRET) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rankingMap != null) {
            // getRanking fills this object in for the notification's key.
            NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
            rankingMap.getRanking(sbn.getKey(), ranking);
            if (ranking.isAmbient()) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && notification != null && notification.visibility == Notification.VISIBILITY_SECRET) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && notification != null && notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
            return false;
        }
        if (ownPackages.contains(sbn.getPackageName())) {
            return false;
        }
        return true;
    }

    public void addNotification(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
        // A repost under the same key replaces the old card instead of adding a second one.
        if (notificationViews.containsKey(getNotificationKey(sbn))) {
            removeNotification(sbn);
        }
        if (shouldShow(sbn, rankingMap)) {
            // Checks again whether the prompt applies; once a prompt exists, this adds nothing.
            addPrompt();
            final View notificationView = createNotificationView(sbn);
            // bindNotification can fail, in which case nothing was added to the container and
            // nothing is stored.
            if (notificationView != null) {
                notificationViews.put(getNotificationKey(sbn), notificationView);
            }
        }
    }

    public void updateVisibility() {
        // The holder is shown when there are no ads yet but at least one notification, or when a
        // prompt exists. Otherwise it is hidden only once the last notification is gone; with ads
        // and notifications already present and no prompt, nothing changes.
        if ((getAdCount() != 0 || notificationViews.size() <= 0) && promptView == null) {
            if (notificationViews.size() == 0) {
                removeAdViews();
                hideHolder();
            }
        } else {
            // Restarts the lock screen launcher with option false and disables its ad loading,
            // which hideHolder later reverses.
            setVisibility(View.VISIBLE);
            LockScreenLauncher.stop(getContext());
            LockScreenLauncher.launchWithOption(getContext(), false);
            LockScreenManager.setAdLoadingDisabled(getContext(), true);
            showAds();
        }
    }

    private void hideHolder() {
        setVisibility(View.GONE);
        // The flag check means the launcher is relaunched and ad loading restored only if
        // updateVisibility had turned ad loading off.
        if (LockScreenManager.isAdLoadingDisabled(getContext())) {
            LockScreenLauncher.launchWithOption(getContext(), true);
            LockScreenManager.setAdLoadingDisabled(getContext(), false);
            LockScreenLauncher.finishWithOption(getContext(), true);
        }
    }

    private void showAds() {
        // Ads are added only when none are present, so repeated updates do not stack more.
        if (getAdCount() <= 0) {
            int numNotifications = notificationViews.size();
            int maxAds = LockScreenNotifications.getLockScreenSetting(getContext());
            if (promptView != null) {
                // A prompt guarantees at least one ad even when the setting is 0.
                maxAds = Math.max(1, maxAds);
            }
            if (maxAds != 0) {
                // Example: 3 notifications with a setting of 2 give min(3, 2) = 2 ads; no
                // notifications, a prompt and a setting of 0 give min(1, 1) = 1 ad.
                int numAdsToShow = Math.min(Math.max(numNotifications, 1), maxAds);
                for (int i = 0; i < numAdsToShow; i++) {
                    // The child count is read again before each insert, so a random index can fall
                    // among ads added earlier in the loop; nextInt(max) returns 0 to max-1.
                    int max = container.getChildCount();
                    addAdView(random.nextInt(max));
                }
            }
        }
    }

    private void addPrompt() {
        // Added only when notification access is off, no prompt exists yet, and the prompt has not
        // been dismissed before; it goes to the end of the container.
        if (!LockScreenNotifications.isNotificationListenerEnabled(getContext())
                && promptView == null
                && !PrefsHelper.getBoolean(getContext(), "com.pelsatro.app.NOTIFICATION_ACCESS_PROMPT_DISMISSED", false)) {
            promptView = new AdNotificationView(getContext());
            promptView.setContent(R.mipmap.ic_launcher, R.string.want_to_see_notifications, R.string.tap_to_enable_notification_access);
            promptView.setOnClickListener(new NotificationHolderClickListener(this));
            // Taps go to NotificationHolderClickListener and swipes to PromptDismissCallback, each
            // given this holder.
            promptView.setOnTouchListener(new SwipeDismissTouchListener(promptView, null, new PromptDismissCallback(this)));
            container.addView(promptView);
            applyMargins((LinearLayout.LayoutParams) promptView.getLayoutParams());
            promptView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    public int getAdCount() {
        return adViews.size();
    }

    public void removeAdViews() {
        // ConcurrentLinkedQueue iteration tolerates removal during the loop, so each ad is taken
        // off both the container and the queue.
        for (View adView : (ConcurrentLinkedQueue<View>) adViews) {
            container.removeView(adView);
            adViews.remove(adView);
        }
    }

    public void addAdView(int position) {
        // When getNextAd returns null, nothing is added.
        NativeAd ad = LockScreenNotifications.getAdLoader(getContext()).getNextAd(getContext());
        if (ad != null) {
            final AdNotificationView adView = new AdNotificationView(getContext());
            // The view is queued, inserted and counted as an impression only if the ad binds.
            if (adView.bindAd(ad)) {
                adViews.add(adView);
                lastImpressionTime = Clock.getInstance().now();
                container.addView(adView, position);
                ad.recordImpression();

                // The network tag is "wifi" when Wi-Fi is connected, otherwise "data" on a mobile
                // connection, otherwise "none"; it is sent with the ad id and provider name.
                String adTag = "none";
                if (NetworkState.isWifiConnected(getContext())) {
                    adTag = "wifi";
                } else if (NetworkState.isMobileConnected(getContext())) {
                    adTag = "data";
                }
                ApiHelper.sendStrings(getContext(), new String[]{getContext().getString(R.string.k2_notification_ad), getContext().getString(R.string.k3_impression), ad.getId(), adTag, ad.getProviderName()});
                applyMargins((LinearLayout.LayoutParams) adView.getLayoutParams());
                adView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            }
        }
    }

    public void dismissNotification(final StatusBarNotification sbn) {
        removeNotification(sbn);

        // Requires the parent to be a LockScreenStatusView, since any other parent type throws
        // ClassCastException on the cast.
        final LockScreenStatusView view = (LockScreenStatusView) getParent();
        if (view != null) {
            view.onNotificationPosted(sbn);
        }
    }

    public void removeNotification(StatusBarNotification sbn) {
        removeNotificationView(sbn);
        notificationViews.remove(getNotificationKey(sbn));
        // Removing the last notification runs updateVisibility again, which hides the holder and
        // drops the ads unless a prompt exists.
        if (notificationViews.size() == 0) {
            updateVisibility();
        }
    }

    private LinearLayout.LayoutParams applyMargins(final LinearLayout.LayoutParams params) {
        // 4 dp converted to pixels; at density 2.0 this is 8 px on every side.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private View createNotificationView(StatusBarNotification sbn) {
        NotificationView notificationView = new NotificationView(getContext());
        if (!notificationView.bindNotification(sbn)) {
            notificationView = null;
        } else {
            // Index 0 puts each new card at the top, so in updateNotifications the last
            // notification in the array ends up first.
            container.addView(notificationView, 0);
            applyMargins((LinearLayout.LayoutParams) notificationView.getLayoutParams());
        }
        return notificationView;
    }

    private void removeNotificationView(StatusBarNotification sbn) {
        // A key not in the map leaves the container unchanged.
        if (notificationViews.containsKey(getNotificationKey(sbn))) {
            container.removeView((View) notificationViews.get(getNotificationKey(sbn)));
            notificationViews.remove(getNotificationKey(sbn));
        }
    }
}
