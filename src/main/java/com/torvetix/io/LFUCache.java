package com.torvetix.io;

import com.torvetix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

/**
 * This class implements a cache with a LFU replacement policy. The objects are
 * stored in a hashmap, and a sorted set of the usage counters is used to find
 * the least used element.
 */
public class LFUCache<K, V> extends AbstractCache<K, V> {

    /**
     * Sorted set defining an order on keys with their usage
     */
    SortedSet<Map.Entry<K, Integer>> lfuSet;

    /**
     * Map keeping the nbr of requests by key
     */
    Map<K, Integer> lfuMap;

    /**
     * Creation of a new LFUCache object. LFU = Least Frequently Used
     *
     * @param capacity
     *            Cache's capacity
     */
    public LFUCache(int capacity) {
        super(capacity);
        // For capacity 12: 12 / 0.75 = 16, plus 1 gives 17, so the map holds a full cache without
        // resizing.
        int mapSize = (int) Math.ceil(capacity / DEFAULT_LOAD_FACTOR) + 1;
        lfuMap = new HashMap<K, Integer>();
        map = new HashMap<K, V>(mapSize, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Adds an entry to the cache.
     *
     * If the cache is full, the least used entry according to the usage
     * counter is removed first.
     *
     * @param key
     *            key of the new entry
     * @param value
     *            value of the new entry
     */
    public void put(K key, V value) {
        // Eviction happens only when the cache is exactly full and the key is new. It removes the
        // key that comes first in the sorted usage set, from both maps.
        if (capacity() == numEntries() && !map.containsKey(key)) {
            lfuSet = CollectionUtils.getSortedMapEntries(lfuMap);
            map.remove(lfuSet.first().getKey());
            lfuMap.remove(lfuSet.first().getKey());
        }
        // A new key, or one put again, starts at a usage count of 0.
        lfuMap.put(key, 0);
        map.put(key, value);
    }

    /**
     * Returns a value corresponding to a key.
     * The usage counter of the key is incremented.
     *
     * @param key
     *            target key
     * @return the found value if any, and null otherwise
     */
    public V get(K key) {
        if (map.get(key) != null) {
            // The usage count goes up only on hits.
            lfuMap.put(key, lfuMap.get(key) + 1);
            return map.get(key);
        }
        return null;
    }
}
