/*
 * Shows one status-bar notification inside a rounded white frame and makes it clickable and
 * swipe-dismissable. bindNotification picks what to show: the full content view, the public
 * version, or a placeholder with the posting app's icon and name. The choice depends on the
 * platform level and on whether private lock-screen contents are hidden. The click and swipe
 * listeners it attaches both carry the bound notification. getNotificationHolder lets other code
 * find the enclosing NotificationHolder two levels up the view tree.
 */
package com.pelsatro.app.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.LockScreenNotifications;
import com.pelsatro.app.util.SwipeDismissTouchListener;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationView extends FrameLayout {
    static final String TAG = NotificationView.class.getSimpleName();

    /**
     * This is the last notification passed to bindNotification. It is set before any content is
     * built, so it changes even when binding then returns false.
     */
    private StatusBarNotification notification;

    public NotificationView(Context context) {
        super(context);

        applyBackground(context);
    }

    private void applyBackground(Context context) {
        setBackgroundResource(R.drawable.rounded_white_rect);
    }

    /**
     * Returns true only when some content was added and both listeners were attached. It returns
     * false on null input, when nothing suitable can be shown, or when the posting package cannot
     * be found.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean bindNotification(StatusBarNotification sbn) {
        boolean bound = false;

        if (sbn != null && sbn.getNotification() != null) {
            this.notification = sbn;
            final Notification n = sbn.getNotification();

            // Views from a previous binding are removed first, so a false return from a later
            // branch leaves the frame empty.
            removeAllViews();

            // The full content is shown before Lollipop, when private contents are not hidden, or
            // when the notification itself is public. RemoteViews.apply inflates it into this
            // frame using the application context.
            if (n.contentView != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || !LockScreenNotifications.isPrivateNotificationHidden(getContext())
                    || n.visibility == Notification.VISIBILITY_PUBLIC)) {
                addView(n.contentView.apply(getContext().getApplicationContext(), this));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && n.publicVersion != null && n.publicVersion.contentView != null) {
                addView(n.publicVersion.contentView.apply(getContext().getApplicationContext(), this));
            } else {
                // contents are hidden: show only the posting app's icon and label
                if (n.contentView == null || !LockScreenNotifications.isPrivateNotificationHidden(getContext())) {
                    return false;
                }

                RelativeLayout contentView = new RelativeLayout(getContext());
                inflate(getContext(), R.layout.view_ad_notification, contentView);

                PackageManager packageManager = getContext().getPackageManager();
                String packageName = sbn.getPackageName();

                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);

                    ImageView icon = (ImageView) contentView.findViewById(R.id.view_ad_notification_icon);
                    Drawable appIcon = packageManager.getApplicationIcon(info);
                    icon.setImageDrawable(appIcon);

                    TextView text = (TextView) contentView.findViewById(R.id.view_ad_notification_text);
                    text.setText(R.string.contents_hidden);

                    TextView title = (TextView) contentView.findViewById(R.id.view_ad_notification_title);
                    CharSequence appName = packageManager.getApplicationLabel(info);
                    title.setText(appName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, e.getMessage(), e);

                    return false;
                }

                addView(contentView);
            }

            // Both listeners are replaced on every successful binding, so they always refer to the
            // latest notification.
            setOnClickListener(new NotificationClickListener(this, sbn, n));
            setOnTouchListener(new SwipeDismissTouchListener(NotificationView.this, null, new NotificationDismissCallback(NotificationView.this, sbn)));

            bound = true;
        }

        return bound;
    }

    /**
     * Returns the grandparent view when it is a NotificationHolder, and null when this view is
     * detached or sits in some other hierarchy.
     */
    final NotificationHolder getNotificationHolder() {
        View parent = (View) getParent();

        if (parent == null) {
            return null;
        }

        View grandparent = (View) parent.getParent();

        if (grandparent instanceof NotificationHolder) {
            return (NotificationHolder) grandparent;
        }

        return null;
    }

}
