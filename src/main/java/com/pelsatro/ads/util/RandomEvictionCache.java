/*
 * Holds objects grouped by an integer priority and hands them back one at a time, highest priority
 * first, choosing at random within that priority. Every method is synchronized on the instance, so
 * the map, the buckets and the count change together.
 */
package com.pelsatro.ads.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Items kept by priority; removal takes one at random among those of the highest priority.
 */
public class RandomEvictionCache {
    /**
     * Keys ascend, so lastKey is the highest priority. A bucket is dropped once it empties, so no
     * key ever maps to an empty list and the random index below always has a range.
     */
    private final TreeMap<Integer, List<Object>> itemsByPriority = new TreeMap<>();
    private final Random random = new Random();
    /**
     * Kept equal to the total of all bucket sizes by add and by removal.
     */
    private int size;

    public synchronized void add(Object item, int priority) {
        List<Object> items = itemsByPriority.get(priority);
        if (items == null) {
            items = new ArrayList<>();
            itemsByPriority.put(priority, items);
        }
        items.add(item);
        size++;
    }

    public synchronized int size() {
        return size;
    }

    /**
     * Null when the cache is empty.
     */
    public synchronized Object removeRandomHighestPriority() {
        if (itemsByPriority.isEmpty()) {
            return null;
        }
        Integer highest = itemsByPriority.lastKey();
        List<Object> items = itemsByPriority.get(highest);
        // With buckets 1:[a] and 5:[b, c], this picks b or c, each half the time; a is reached
        // only after both are gone.
        Object item = items.remove(random.nextInt(items.size()));
        if (items.isEmpty()) {
            itemsByPriority.remove(highest);
        }
        size--;
        return item;
    }
}
