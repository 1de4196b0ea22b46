/*
 * A card that shows either fixed resources through setContent or a NativeAd through bindAd, each
 * as an icon, a title and a text. The constructor inflates the layout once and caches the child
 * views. It also installs a swipe-dismiss touch listener so the card can be swiped off. bindAd
 * adds a click listener that routes taps to the enclosing NotificationHolder.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.ads.NativeAd;
import com.pelsatro.ads.facebook.FacebookNativeAd;
import com.pelsatro.app.R;
import com.pelsatro.app.util.SwipeDismissTouchListener;
import com.squareup.picasso.Picasso;

public class AdNotificationView extends RelativeLayout {
    private static final String TAG = AdNotificationView.class.getSimpleName();
    private TextView title;
    private TextView text;
    private ImageView icon;

    public AdNotificationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_ad_notification, this);
        setBackgroundResource(R.drawable.rounded_white_rect);
        findViews();
        setOnTouchListener(new SwipeDismissTouchListener(this,
                null, new AdDismissCallback(this)));
    }

    private void findViews() {
        icon = (ImageView)findViewById(R.id.view_ad_notification_icon);
        title = (TextView)findViewById(R.id.view_ad_notification_title);
        text = (TextView)findViewById(R.id.view_ad_notification_text);
    }

    public void setContent(int iconRes, int titleRes, int textRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        text.setText(textRes);
    }

    /**
     * A null ad returns false and changes nothing. Otherwise the ad is registered with this view,
     * Picasso loads the icon URL into the icon asynchronously, the texts and click handler are
     * set, and the method returns true.
     */
    public boolean bindAd(final NativeAd ad) {
        if(ad == null) {
            return false;
        }

        ad.registerView(this);

        Context context = getContext();

        Picasso.with(context)
                .load(ad.getIconUrl())
                .into(icon);
        title.setText(ad.getTitle());
        text.setText(ad.getDescription());

        setOnClickListener(new AdClickListener(this, context, ad));

        // This is an exact class comparison, so only FacebookNativeAd itself gets its ad choices
        // view added, not a subclass. If either the container or the created view is null, nothing
        // is added.
        if(ad.getClass() == FacebookNativeAd.class) {
            final FacebookNativeAd fbAd = (FacebookNativeAd)ad;
            ViewGroup adChoicesContainer = (ViewGroup)findViewById(R.id.view_ad_notification_adchoices);
            View adChoicesView = fbAd.createAdChoicesView();

            if(adChoicesContainer != null && adChoicesView != null) {
                adChoicesContainer.addView(adChoicesView);
            }
        }

        return true;
    }

    /**
     * The holder is looked for two levels up: the card's parent is expected to sit inside a
     * NotificationHolder. Any other grandparent yields null.
     */
    final NotificationHolder getNotificationHolder() {
        View parent = (View) ((View)getParent()).getParent();
        return parent instanceof NotificationHolder ? ((NotificationHolder)parent) : null;
    }
}
