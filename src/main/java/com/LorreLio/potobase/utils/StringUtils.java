/*
 * Treats null, empty and whitespace-only strings, as trim sees them, as blank.
 */
package com.LorreLio.potobase.utils;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }
}
