package com.torvetix.io;

import java.util.Collection;
import java.util.Map;

/**
 * A cache of key/value entries holding at most capacity() of them.
 */
public interface Cache<K, V> {

    void put(K key, V value);

    V get(K key);

    Collection<Map.Entry<K, V>> getAll();

    void clear();

    void remove(K key);

    int capacity();

    int numEntries();
}
