/*
 * Sorts items by reflected values, comparing one key after another until a key differs.
 */
package com.android.foundation.sorting;

import com.android.foundation.util.FNObjectUtil;

import java.util.Collections;
import java.util.List;

/**
 * Sorts a list in place by the values of named fields (or no-argument methods) of its items. Keys
 * are applied in order; a "-" prefix sorts that key descending. Nulls come first, numbers compare
 * by value and texts ignore case.
 */
public class FNListSort {

    public static <T> void sort(List<T> list, String... keys) {
        if (list == null)
            return;
        Collections.sort(list, (first, second) -> {
            for (String key : keys) {
                // Example: the keys "-price" and "name" order items by price from high to low,
                // then by name from A to Z where prices are equal.
                boolean descending = key.startsWith("-");
                String name = descending ? key.substring(1) : key;
                int result = compare(FNObjectUtil.valueForKey(first, name), FNObjectUtil.valueForKey(second, name));
                if (result != 0)
                    return descending ? -result : result;
            }
            return 0;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object first, Object second) {
        if (first == null || second == null)
            return first == null ? (second == null ? 0 : -1) : 1;
        // Numbers compare as doubles, so Integer 3 and Long 3 count as equal.
        if (first instanceof Number && second instanceof Number)
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
        if (first instanceof String && second instanceof String)
            return ((String) first).compareToIgnoreCase((String) second);
        if (first instanceof Comparable)
            return ((Comparable) first).compareTo(second);
        // Values of other types count as equal; since Collections.sort is stable, such items keep
        // their relative order.
        return 0;
    }
}
