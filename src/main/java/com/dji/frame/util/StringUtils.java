/*
 * A null-tolerant emptiness test; text made only of whitespace is not empty.
 */
package com.dji.frame.util;

public class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
