/*
 * Represents a deal parsed from JSON as lockscreen content: it inflates a card with image, title,
 * description and a button, reports impressions and clicks to CounterEventSender, and opens the
 * deal's URL in a viewer app on engagement. Deals compare equal by deal id alone.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class DealAd extends AdBase {

    /*
        Logging
     */

    private static final String TAG = DealAd.class.getSimpleName();

    /*
        Members
     */

    public static int ONE_DAY_MS = 86400000;

    private String title, description, imageUrl, category, dealId, source,
        url = null;
    private long endTime;

    /*
        Constructor
     */

    public DealAd(JSONObject json) throws JSONException {
        title = json.getString("title");
        description = json.getString("description");
        imageUrl = json.getString("image");
        url = json.getString("url");
        dealId = json.getString("deal_id");
        category = json.getString("category");
        source = json.getString("source");
        endTime = json.getLong("end_time");
    }

    /*
        Engagement
     */

    @Override
    public void onEngage(Context context, String unlockReason) {
        CounterEventSender.sendDealClick(context, getSource(), getCategory(), getDealId());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when starting an activity from a Context that may not be an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(this.url));
        // Throws ActivityNotFoundException if no installed app handles the URL; the click event
        // above has already been sent by then.
        context.startActivity(intent);
    }

    @Override
    public void onImpression(Context context) {
        // Unlike AdRenderer there is no check of the impressed flag, so every call sends another
        // impression event.
        super.onImpression(context);

        CounterEventSender.sendDealImpression(context, getSource(), getCategory(), getDealId());
    }

    /*
        Views
     */

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        View view = getInflater(context).inflate(R.layout.deal_content, null);

        // Image
        ImageView image = (ImageView) view.findViewById(R.id.lockscreen_content_deal_image);

        // Title
        TextView title = (TextView) view.findViewById(R.id.lockscreen_content_deal_title);

        // Description
        TextView description = (TextView) view.findViewById(R.id.lockscreen_content_deal_description);

        Picasso.with(context).load(getImageUrl()).into(image);
        title.setText(getTitle());
        description.setText(getDescription());

        Button button = (Button) view.findViewById(R.id.lockscreen_content_deal_engage_button);
        // The button goes through DealClickListener to notifyViewAd rather than calling onEngage
        // itself.
        button.setOnClickListener(new DealClickListener(this, context));

        return view;
    }

    /*
        Getters
     */

    @Override
    public AdType getType() {
        return AdType.DEAL;
    }

    @Override
    public boolean isReady(Context context) {
        // Readiness depends only on the URL, not on endTime or the image.
        return hasUrl();
    }

    public boolean hasUrl() {
        return url != null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getDealId() {
        return dealId;
    }

    public String getSource() {
        return source;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Only the deal id is compared, so two deals with the same id but different text or end
        // time are equal and collapse to one entry in a HashSet.
        return getDealId().equals(((DealAd) o).getDealId());
    }

    @Override
    public int hashCode() {
        return getDealId().hashCode();
    }
}
