package com.pelsatro.ads.networks.inmobi;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON content of an InMobi native ad.
 * <p>
 * Read keys: "title", "cta", "description", "landingURL",
 * "icon" ("url") and "screenshots" ("url", "aspectRatio").
 */

public class InMobiAdParser {

    private static final String TAG = InMobiAdParser.class.getSimpleName();
    private String title = null;
    private String cta = null;
    private String description = null;
    private String landingUrl = null;
    private String iconUrl = null;
    private String screenshotUrl = null;

    /**
     * Instantiates a new Ad parser.
     *
     * @param adContent the ad content
     */
    public InMobiAdParser(String adContent) {
        parse(adContent);
    }


    /**
     * Parses Ad content
     *
     * @param adContent : content of InMobi ad
     */
    public void parse(String adContent) {
        // Malformed content is only logged, and then every field stays null, so every getter may
        // return null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(adContent);
        } catch (JSONException e) {
            Log.e(TAG, "failed to create json object");

        }
        if (null != jsonObject) {

            // Each key is read in its own try, so a missing key leaves only that field null and
            // the other keys are still read.
            try {
                this.title = jsonObject.getString("title");
            } catch (JSONException e) {
                Log.w(TAG, "failed to get title");
            }
            try {
                this.cta = jsonObject.getString("cta");
            } catch (JSONException e) {
                Log.w(TAG, "failed to get cta");
            }
            try {
                this.description = jsonObject.getString("description");
            } catch (JSONException e) {
                Log.w(TAG, "failed to get description json");
            }

            try {
                this.landingUrl = jsonObject.getString("landingURL");
            } catch (JSONException e) {
                Log.w(TAG, "failed to get landing url json");
            }

            // A missing "icon" object and a missing "url" inside it both leave iconUrl null and
            // log the same message.
            try {
                JSONObject iconObject = jsonObject.getJSONObject("icon");
                try {
                    this.iconUrl = iconObject.getString("url");
                } catch (JSONException e) {
                    Log.w(TAG, "failed to get icon json");
                }
            } catch (JSONException e) {
                Log.w(TAG, "failed to get icon json");
            }


            try {
                JSONObject coverImageObject = jsonObject.getJSONObject("screenshots");
                try {
                    // screenshotUrl is set before "aspectRatio" is read, so a missing ratio keeps
                    // the URL and only logs.
                    this.screenshotUrl = coverImageObject.getString("url");
                    String aspectRatio = coverImageObject.getString("aspectRatio");
                    // The ratio is compared as the exact string "0.56", so "0.560" is reported as
                    // wrong. A mismatch only warns and keeps the screenshot URL.
                    if (!"0.56".equals(aspectRatio)) {
                        // getTitle() is null here if "title" was missing.
                        Log.w(TAG, "wrong aspect ratio of " + aspectRatio + " (expected 0.56) for ad title: " + getTitle());
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "failed to get cover image json");
                }
            } catch (JSONException e) {
                Log.w(TAG, "failed to get cover image json");
            }
        }
    }

    /**
     * Get title string.
     *
     * @return the string
     */
    public String getTitle() {
        return title;
    }


    /**
     * Get ad icon url string.
     *
     * @return the string
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Get ad CTA string.
     *
     * @return the string
     */
    public String getCta() {
        return cta;
    }

    /**
     * Get ad screenshotUrl string.
     *
     * @return the string
     */
    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    /**
     * Get ad description string.
     *
     * @return the string
     */
    public String getDescription() {
        return description;
    }

}
