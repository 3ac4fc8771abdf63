package com.torvetix.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Collections Util Class
 */
public class CollectionUtils {

  /**
   * Sort a given List and remove duplicate elements. <br>
   * (Note: Sorting uses the natural ordering of the elements, duplicates are
   * determined by <code>equals</code>) <br>
   * The list will contain the unique elements in sorted order.
   * 
   * @param list
   *          The list to be modified.
   * @return A new sorted list with the elements in the specified list,
   *         duplicates removed.
   */
  public static <T extends Comparable<? super T>> List<T> sortAndRemoveDuplicates(
      List<T> list) {
    // Sorts the caller's list in place, so the argument is reordered and must be modifiable. A
    // null list throws NullPointerException.
    Collections.sort(list);
    // LinkedHashSet keeps the first occurrence in sorted order, so [3, 1, 3, 2] becomes [1, 2, 3].
    return new ArrayList<T>(new LinkedHashSet<T>(list));
  }

  /**
   * Returns a sorted <code>SortedSet</code> of the entry-set of the given map.
   * 
   * <p>
   * This method needs to be used if you want to use the comparison-capabilities
   * of a <code>SortedSet</code>.
   * </p>
   * 
   * @param map
   *          The <code>Map</code> to be sorted.
   * @param comparator
   *          The <code>Comparator</code> to use for sorting.
   * @return The sorted map.
   */
  public static <K, V> SortedSet<Map.Entry<K, V>> getSortedMapEntries(
      Map<K, V> map, Comparator<Map.Entry<K, V>> comparator) {
    // The TreeSet treats entries the comparator reports as 0 as one element, so only the first
    // such entry added is kept.
    SortedSet<Map.Entry<K, V>> sortedSet = new TreeSet<Map.Entry<K, V>>(
        comparator);
    // A null map or a null comparator gives an empty set instead of an exception.
    if (map != null && comparator != null) {
      sortedSet.addAll(map.entrySet());
    }
    return sortedSet;
  }

  /**
   * Returns a sorted <code>SortedSet</code> of the entry-set of the given map.
   * 
   * <p>
   * This method needs to be used if you want to use the comparison-capabilities
   * of a <code>SortedSet</code>.
   * </p>
   * 
   * <p>
   * The Values of the Maps need to be comparable.
   * <p>
   * 
   * @param map
   *          The <code>Map</code> to be sorted.
   * @return The sorted map, accoring to the value comparison of the Values.
   */
  public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> getSortedMapEntries(
      Map<K, V> map) {
    SortedSet<Map.Entry<K, V>> sortedSet = new TreeSet<Map.Entry<K, V>>(
        new Comparator<Map.Entry<K, V>>() {

          @Override
          public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
            // Equal values are told apart by their keys' identity, so {a=1, b=1, c=2} keeps all
            // three entries, a and b in no set order. A null value throws NullPointerException.
            int order = e1.getValue().compareTo(e2.getValue());
            return order != 0 ? order : Integer.compare(System.identityHashCode(e1.getKey()),
                System.identityHashCode(e2.getKey()));
          }
        });
    // A null map gives an empty set.
    if (map != null) {
      sortedSet.addAll(map.entrySet());
    }
    return sortedSet;
  }
}
