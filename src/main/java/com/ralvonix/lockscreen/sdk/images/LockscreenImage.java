package com.ralvonix.lockscreen.sdk.images;

import com.pelsatro.client.util.MapValues;
import com.ralvonix.lockscreen.sdk.common.StringUtils;
import com.ralvonix.lockscreen.sdk.common.TimeSource;

import java.util.HashMap;

/**
 * POJO Representation of an image for use by the Beautiful Lockscreen feature.
 */
public class LockscreenImage {

    /*
        Members
     */

    private String id;
    /**
     * Boxed Integer. Callers call toString() on getCategory(), and the map constructor defaults it
     * to 0.
     */
    private Integer category;
    private String url;
    private long timestamp;

    /*
        Constructors
     */

    public LockscreenImage(HashMap map) {
        // mostly we are concerned with the id and url members, and we'll check their validity later
        this.id = MapValues.getOrDefault(map, String.class, "id", "");
        this.category = MapValues.getOrDefault(map, Integer.class, "category", 0);
        this.url = MapValues.getOrDefault(map, String.class, "url", "");
        // The map constructor stamps the local creation time from TimeSource, not a value from the
        // server data.
        this.timestamp = TimeSource.getInstance().currentTimeMillis();
    }

    public LockscreenImage(String id, int category, String url, long timestamp) {
        this.id = id;
        this.category = category;
        this.url = url;
        this.timestamp = timestamp;
    }

    /*
        Getters
     */

    public String getId() { return this.id; }
    public Integer getCategory() { return this.category; }
    public String getUrl() { return this.url; }
    public long getTimestamp() { return this.timestamp; }

    /*
        Validity
     */

    public boolean isValid() {
        // Both id and url must be non-blank. LockscreenImageRequest drops entries that fail this
        // check.
        return !StringUtils.isBlank(id) && !StringUtils.isBlank(url);
    }
}
