/*
 * Lenient integer parsing that returns a default instead of throwing.
 */
package com.lidroid.xutils.util;

public class StringUtils {

    /** 0 when s is null or not a number. */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; "4.2", "" and values past the
            // int range throw and give the default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
