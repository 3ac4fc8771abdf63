/*
 * Checks the sorting helpers of CollectionUtils on lists and on map entries.
 */
package com.torvetix.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import org.junit.Test;

public class CollectionUtilsTest {

  @Test
  public void sortsDeduplicatesAndOrdersMapEntries() {
    assertEquals(List.of(1, 2, 3),
        CollectionUtils.sortAndRemoveDuplicates(new ArrayList<Integer>(List.of(3, 1, 3, 2))));
    Map<String, Integer> counts = Map.of("a", 5, "b", 1, "c", 3);
    // With no comparator given, the entries are ordered by value, ascending: b=1, c=3, a=5.
    assertEquals("[b=1, c=3, a=5]", CollectionUtils.getSortedMapEntries(counts).toString());
    SortedSet<Map.Entry<String, Integer>> byKey =
        CollectionUtils.getSortedMapEntries(counts, Map.Entry.comparingByKey());
    assertEquals("[a=5, b=1, c=3]", byKey.toString());
    // Two entries share the value 1, yet all three are kept, so equal values alone do not make
    // entries duplicates in the sorted set.
    assertEquals(3, CollectionUtils.getSortedMapEntries(Map.of("a", 1, "b", 1, "c", 2)).size());
  }
}
