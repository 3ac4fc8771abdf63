/*
 * Checks the eviction order of LFUCache with a capacity of two entries.
 */
package com.torvetix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LFUCacheTest {

    @Test
    public void fullCacheEvictsTheLeastUsedEntry() {
        Cache<String, Integer> cache = new LFUCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // This read gives "a" one more use than "b", so when "c" is put into the full cache, "b"
        // is the entry evicted.
        assertEquals(Integer.valueOf(1), cache.get("a"));
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
        assertEquals(2, cache.numEntries());
    }
}
