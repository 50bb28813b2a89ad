package com.melnelor.dasc.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeanUtil {
    /** Removes repeated values in place, keeping the first occurrence of each. */
    public static void removeDuplicate(List<String> values) {
        Set<String> seen = new HashSet<String>();
        values.removeIf(value -> !seen.add(value));
    }
}
