package com.torvetix.io;

import java.util.Set;

/**
 * Extracts the distinct items of type T found in a text.
 */
public interface Parser<T> {

    Set<T> parse(String text);
}
