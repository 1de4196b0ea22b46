package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.ad.DealAd;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;
import com.ralvonix.lockscreen.sdk.analytics.CounterEventType;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DealCache {
    private ConcurrentLinkedQueue queue;
    private Date lastUpdated;
    private int maxSize = 25;

    public DealCache() {
        queue = new ConcurrentLinkedQueue();
    }

    /**
     * Get the next deal ad for use. This method removes the item from the cache.
     * This method will mark any stale items.
     */
    public DealAd takeFresh(Context context) {
        // The amount of time that we are requiring the deal ads to be valid past
        Long cutoff = System.currentTimeMillis() + DealAd.ONE_DAY_MS;

        // The loop is bounded by the size at entry, so items added during the scan do not keep it
        // going.
        int take = queue.size();

        DealAd deal;
        for (int i = 0; i <= take; i++) {
            deal = (DealAd) queue.poll();

            // A deal is fresh only if it ends more than one day from now. A null result means the
            // queue is empty.
            if (deal == null || deal.getEndTime() > cutoff)
                return deal;

            // Stale deals are already removed from the queue and are reported, not returned.
            CounterEventSender.sendDealEndtimeEvent(context, CounterEventType.DEAL_ITEM_STALE, deal.getEndTime(), cutoff);
        }

        return null;
    }

    /**
     * Add a collection of items to the deal ad cache.  If any new ads
     * are added, the last updated date is set to now.
     */
    public int addAll(Collection adBases) {
        int added = 0;

        Iterator i = adBases.iterator();
        while (i.hasNext()) {
            DealAd ad = (DealAd)i.next();

            // Duplicates are found with equals and skipped; they do not count as added.
            if (queue.contains(ad))
                continue;

            // When the cache is full, the oldest deal is dropped to make room.
            if (queue.size() + 1 > maxSize)
                queue.poll();

            queue.offer(ad);
            ++added;
        }

        if (added > 0)
            lastUpdated = new Date();

        return added;
    }

    public int size() {
        return queue.size();
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }
}
