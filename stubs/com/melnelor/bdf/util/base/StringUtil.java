// Stand-in for the maker's bdf framework (not served): string checks, handed on to commons-lang3.
package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotBlank(String value) {
        return StringUtils.isNotBlank(value);
    }
}
