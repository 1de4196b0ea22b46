package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.ad.NewsContent;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;
import com.ralvonix.lockscreen.sdk.helper.NewsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NewsCache {
    private ConcurrentLinkedQueue queue;
    /**
     * 86400000 ms is 24 hours.
     */
    private static long maxAgeMillis = 86400000;
    private Date lastPublished;
    private int maxSize = 25;

    public NewsCache() {
        queue = new ConcurrentLinkedQueue();
        lastPublished = NewsHelper.getEpoch();
    }

    /**
     * Remove and return the next item in the queue, or {@code null} if it is empty.
     */
    public NewsContent takeNext() {
        return (NewsContent) this.queue.poll();
    }

    /**
     * Skips the size limit and does not move lastPublished.
     */
    public void addItem(NewsContent item) {
        this.queue.add(item);
    }

    /**
     * Remove and return the next non-stale item in the queue.
     *
     * Please note that this method may return {@code null}.
     */
    public NewsContent takeFresh(Context context) {
        Date staleCheckDate = new Date();
        // Items created at or before now minus 24 hours are stale.
        staleCheckDate.setTime(staleCheckDate.getTime() - maxAgeMillis);

        NewsContent item = null;
        while ((item = takeNext()) != null) {
            // Stale items are removed and reported. The result is null once the queue runs out.
            if (item.getCreatedOn().after(staleCheckDate))
                break;

            CounterEventSender.sendTimestampedEvent(context, CounterEventType.NEWS_ITEM_STALE, item.getCreatedOn().getTime());
        }

        return item;
    }

    public int addNewItems(Collection<NewsContent> items) {
        // Collect the items created after the last published one
        ArrayList<NewsContent> newItems = new ArrayList<NewsContent>(items.size());
        for (NewsContent c : items) {
            // Only items strictly newer than lastPublished are taken, so sending the same batch
            // again adds nothing.
            if (c.getCreatedOn().compareTo(lastPublished) > 0)
                newItems.add(c);
        }

        for (NewsContent newItem : newItems) {

            // Handle cache replacement
            if (queue.size() + 1 > maxSize) {
                queue.poll();
            }
            queue.offer(newItem);

            // Update the date of last published item, the newest whatever the batch's order
            if (newItem.getCreatedOn().after(lastPublished))
                lastPublished = newItem.getCreatedOn();
        }

        return newItems.size();
    }

    public int count() {
        return this.queue.size();
    }

    public Date getLastPublished() {
        return lastPublished;
    }
}
