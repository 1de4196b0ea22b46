package com.ralvonix.lockscreen.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.DeviceUtil;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.helper.DealImageCache;
import com.ralvonix.lockscreen.sdk.helper.NewsHelper;
import com.ralvonix.lockscreen.sdk.images.LockscreenImage;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a news article item.
 */
public class NewsContent extends AdBase {
    private static final String TAG = NewsContent.class.getSimpleName();

    private final String title;
    private final String lede;
    private String imageUrl;
    private final String feedName;
    private final Date createdOn;
    private final String feedSource;

    private LockscreenImage trackingInfo = null;
    private String link = null;
    private String ctaLabel = "Learn more";

    /**
     * Creates a new News Content ad with some settings extracted from the
     * incoming JSON.
     *
     * @param json JSON that represents a news article
     * @throws java.text.ParseException if #created_on can't be parsed
     * @throws org.json.JSONException   if JSON doesn't contain expected fields
     */
    public NewsContent(JSONObject json) throws ParseException, JSONException {
        // Each of title, lede, link, feed_name, feed_source and created_on is required. getString
        // throws JSONException when a key is absent, so one missing field rejects the whole item.
        // The image is optional.
        title = json.getString("title");
        lede = json.getString("lede");
        JSONObject img = json.optJSONObject("img");
        if (img != null) {
            imageUrl = img.getString("dst");
        }
        link = json.getString("link");
        feedName = json.getString("feed_name");
        feedSource = json.getString("feed_source");
        // The text must match NewsHelper.dateFormat. Otherwise construction fails with
        // ParseException and no item is created.
        createdOn = NewsHelper.dateFormat.parse(json.getString("created_on"));
    }

    @Override
    public void onEngage(Context context, String source) {
        // The click counter is sent before the browser is opened. The click is counted even if no
        // app can handle the link and startActivity throws.
        CounterEventSender.sendNewsClick(context, getFeedName(), getTitle());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity. Starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(link));
        context.startActivity(intent);

        // trackingInfo is set only by createBeautifulView. This extra event goes out only after
        // the beautiful layout has been built for this item.
        if (trackingInfo != null) {
            ApiClientConfig.trackEvent(context, new String[]{"beautiful_lockscreen", "engagement",
                    trackingInfo.getId(), trackingInfo.getCategory().toString(), getTitle()});
        }
    }

    @Override
    public void onImpression(Context context) {
        // There is no isImpressed check here, so every call sends the counter and tracking events
        // again.
        super.onImpression(context);
        CounterEventSender.sendNewsImpression(context, getFeedName(), getTitle());
        if (trackingInfo != null) {
            ApiClientConfig.trackEvent(context, new String[]{"beautiful_lockscreen", "impression",
                    trackingInfo.getId(), trackingInfo.getCategory().toString(), getTitle()});
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        // Any variant above zero selects the beautiful layout. Zero or below falls back to the
        // plain news layout.
        if (LockScreenManager.getBeautifulLockscreenVariant(context) > 0) {
            return createBeautifulView(context);
        } else {
            return createNewsView(context);
        }
    }

    /**
     * Creates the news view.
     */
    @SuppressLint("InflateParams")
    public View createNewsView(Context context) {
        LayoutInflater inflater = getInflater(context);

        View view = inflater.inflate(R.layout.lockscreen_content_news, null);
        ImageView image = (ImageView) view.findViewById(R.id.lockscreen_content_news_image);
        TextView title = (TextView) view.findViewById(R.id.lockscreen_content_news_title);
        TextView lede = (TextView) view.findViewById(R.id.lockscreen_content_news_lede);
        TextView source = (TextView) view.findViewById(R.id.lockscreen_content_news_source);

        // Picasso loads asynchronously, so the image appears only once the download finishes.
        Picasso.with(context)
                .load(getImageUrl())
                .into(image);
        // Title and lede limits depend on the device: phones get 48 and 96 characters, tablets 64
        // and 128.
        title.setText(StringUtils.ellipsize(getTitle(), titleSize(context)));
        lede.setText(StringUtils.ellipsize(getLede(), ledeSize(context)));
        source.setText(getFeedSource());

        Button button = (Button) view.findViewById(R.id.lockscreen_content_news_engage_button);
        button.setOnClickListener(new NewsEngageListener(this, context));
        button.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Creates the beautiful view.
     */
    @SuppressLint("InflateParams")
    public View createBeautifulView(Context context) {
        LayoutInflater inflater = getInflater(context);

        View view = inflater.inflate(R.layout.lockscreen_content_news_beautiful, null);
        TextView title = (TextView) view.findViewById(R.id.lockscreen_content_news_title);
        TextView lede = (TextView) view.findViewById(R.id.lockscreen_content_news_lede);
        TextView source = (TextView) view.findViewById(R.id.lockscreen_content_news_source);
        title.setText(StringUtils.ellipsize(getTitle(), titleSize(context)));
        lede.setText(StringUtils.ellipsize(getLede(), ledeSize(context)));
        source.setText(getFeedSource());

        ImageView image = (ImageView) view.findViewById(R.id.beautiful_image);
        // The deal image is picked once per item and kept. Rebuilding the view shows the same
        // image, and events report the same id and category.
        if (trackingInfo == null) {
            trackingInfo = DealImageCache.getInstance(context).pickRandomDeal(context);
        }
        DealImageCache.getInstance(context).displayImage(context, image, trackingInfo);

        // In this layout the whole CTA container is the click target, not a button.
        view.findViewById(R.id.lockscreen_cta_container).setOnClickListener(new NewsCtaListener(this, context));
        return view;
    }

    /**
     * Computes how much of the lede is allowed to be included.
     *
     * @param context of the caller
     * @return number of characters allowed in the lede
     */
    private static int ledeSize(Context context) {
        // Tablets get 128 characters, phones 96.
        return DeviceUtil.isTablet(context) ? 128 : 96;
    }

    /**
     * Computes how much of the title is allowed to be included.
     *
     * @param context of the caller
     * @return number of characters allowed in the title
     */
    private static int titleSize(Context context) {
        // Tablets get 64 characters, phones 48.
        return DeviceUtil.isTablet(context) ? 64 : 48;
    }

    @Override
    public AdType getType() {
        return AdType.NEWS;
    }

    @Override
    public boolean isReady(Context context) {
        // Readiness depends only on a link being present. The image and tracking info are not
        // required.
        return hasLink();
    }

    /**
     * TRUE iff there is a link
     */
    public boolean hasLink() {
        return link != null;
    }

    /**
     * Gets the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the lede.
     */
    public String getLede() {
        return lede;
    }

    /**
     * Gets the image URL.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets the name of the feed.
     */
    public String getFeedName() {
        return feedName;
    }

    /**
     * Gets the date that this item was created on.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Gets the source of the feed.
     */
    public String getFeedSource() {
        return feedSource;
    }
}
