package com.torvetix.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A AbstractCache implements the basic management of a Cache.
 * It splits completely the caching logic from the map management and method
 * implementation.
 * <p/>
 * The constructor sets the capacity of the cache; the map behind the
 * implementation is created by the subclasses.
 * <p/>
 * To add new type of cache, we just have to extends this class and implements
 * the get and put method for the algorithm purpose.
 */
public abstract class AbstractCache<K, V> implements Cache<K, V> {

    /**
     * Subclasses use this to size their maps.
     */
    static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Hashmap containing the cache entries
     */
    Map<K, V> map;

    /**
     * Cache capacity
     */
    int capacity;

    /**
     * Constructs an abstract cache with the given capacity
     *
     * @param capacity
     *            Cache's capacity, defining the maximum number of entry in
     *            the cache
     */
    public AbstractCache(int capacity) {
        // The map is not created here. A subclass must assign it before any other method runs, or
        // they fail with a NullPointerException.
        this.capacity = capacity;
    }

    /**
     * Add an entry to the map
     *
     * @param key
     *            added key
     * @param value
     *            added value
     */
    public void put(K key, V value) {
        // No capacity check here; eviction is left to subclasses.
        map.put(key, value);
    }

    /**
     * Returns the value mapped to the given key
     *
     * @param key
     *            key to look up
     *
     * @return the mapped value if any, or null otherwise
     */
    public V get(K key) {
        // Gives the same result as map.get(key): null both for a missing key and for a key mapped
        // to null.
        return (map.get(key) != null) ? map.get(key) : null;
    }

    /**
     * Returns a copy of all the cache entries
     *
     * @return a copy of the cache entries
     */
    public synchronized Collection<Map.Entry<K, V>> getAll() {
        // The returned list is new, so adding to or removing from it does not change the cache.
        return new ArrayList<Map.Entry<K, V>>(map.entrySet());
    }

    /**
     * Clears all contents of the cache
     */
    public void clear() {
        map.clear();
    }

    /**
     * Remove the entry for key
     *
     * @param key
     *            target key
     */
    public void remove(K key) {
        map.remove(key);
    }

    /**
     * Returns the maximum number of entries contained in the cache
     *
     * @return the capacity of the cache
     */
    public int capacity() {
        return capacity;
    }

    /**
     * Returns the number of entries contained in the cache
     *
     * @return the number of entries contained in the cache
     */
    public int numEntries() {
        return map.size();
    }

}
