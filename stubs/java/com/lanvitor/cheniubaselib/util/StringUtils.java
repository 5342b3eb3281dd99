/*
 * Stand-in for the base library's string helper (com.lanvitor.cheniubaselib.util), which no registry serves.
 */
package com.lanvitor.cheniubaselib.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
