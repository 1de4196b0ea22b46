/*
 * Builds a native ad from one server map, as CpiResponse does for each "ads" entry, and keys its
 * image URLs by image class so the icon and the "leader" image can be looked up. It binds the
 * title, body and both images into a layout through Picasso. A click broadcasts the app's package
 * id and then opens the market URL. Impressions and view registration do nothing, and the ad
 * reports ready at once with priority 0.
 */
package com.pelsatro.ads.networks.cpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatro.ads.R;
import com.pelsatro.ads.NativeAd;
import com.pelsatro.client.util.MapValues;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A native ad from the CPI ad server.
 */
public class CpiAd extends NativeAd {

    /**
     * The Market url.
     */
    protected String marketUrl;
    /**
     * The Apk id.
     */
    protected String apkId;
    /**
     * Maps each image's "image_class" to its "image_url"; getIconUrl and getImageUrl read the
     * "icon" and "leader" keys and get null when no image of that class was sent.
     */
    private Map images;

    /**
     * Instantiates a new CPI ad.
     *
     * @param map the map
     */
    public CpiAd(Map map) {
        // These fields are inherited from NativeAd; the description comes from the "body" key and
        // the call to action from "cta".
        id = MapValues.get(map, String.class, "id");
        title = MapValues.get(map, String.class, "title");
        description = MapValues.get(map, String.class, "body");
        callToAction = MapValues.get(map, String.class, "cta");
        marketUrl = MapValues.get(map, String.class, "market_url");
        apkId = MapValues.get(map, String.class, "apk_id");
        // If two images share an image_class, the later one overwrites the earlier, since both use
        // the same map key.
        ArrayList<Map> imageList = MapValues.get(map, ArrayList.class, "images");
        images = new HashMap();
        for (Map value : imageList) {
            images.put(MapValues.get(value, String.class, "image_class"), MapValues.get(value, String.class, "image_url"));
        }
    }

    @Override
    public String getIconUrl() {
        return (String) images.get("icon");
    }

    @Override
    public String getImageUrl() {
        return (String) images.get("leader");
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(Context context) {
        // Inflated without a parent, so the view stays detached until the caller adds it; getView
        // needs every id it looks up to exist in this layout.
        View view = getLayoutInflater(context).inflate(R.layout.native_ad_facebook, null); //intentionally using the same view layout as for facebook
        return getView(context, view);
    }

    @Override
    public View getView(Context context, View view) {
        // Fills whatever view it is given, so a freshly inflated view and a reused one go through
        // the same path; Picasso loads the images asynchronously.
        TextView tvHeadline = (TextView) view.findViewById(R.id.native_ad_headline);
        tvHeadline.setText(getTitle());
        TextView tvBody = (TextView) view.findViewById(R.id.native_ad_body_text);
        tvBody.setText(getDescription());
        ImageView imageThumb = (ImageView) view.findViewById(R.id.native_ad_image);
        // The large image slot gets the "leader" URL and the icon slot gets the "icon" URL.
        Picasso.with(context).load(getImageUrl()).into(imageThumb);
        ImageView imageHero = (ImageView) view.findViewById(R.id.native_ad_icon);
        Picasso.with(context).load(getIconUrl()).into(imageHero);
        return view;
    }

    @Override
    public String getAdType() {
        return "JanaCpiNativeAd";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void recordImpression() {
        // nop
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void performClick(Context context, String anchorUrl) {
        // The click broadcast carrying apkId goes out before the market page opens;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Intent clickIntent = new Intent();
        clickIntent.setAction("com.ralvonix.fibadutil.janacpi.cpi_click");
        clickIntent.putExtra("cpi_package_name", apkId);
        context.sendBroadcast(clickIntent);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(marketUrl));
        context.startActivity(intent);
    }

    @Override
    public void preload(Context context) {
        // Prefetches both images into Picasso's cache so a later getView can show them without
        // waiting on the network.
        Picasso.with(context).load(getIconUrl()).fetch();
        Picasso.with(context).load(getImageUrl()).fetch();
    }

    @Override
    public void registerView(View view) {
        // nop
    }

    @Override
    public String getProviderName() {
        return CpiAdProvider.AD_SOURCE;
    }

    /**
     * Gets apk id.
     * @return the apk id
     * */
    public String getApkId() {
        // CpiAdProvider.dispatchQueuedAd compares this value with installed package names to skip
        // ads for apps already on the device.
        return apkId;
    }
}
