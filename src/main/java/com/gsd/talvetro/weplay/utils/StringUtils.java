/*
 * Null-safe helper: null becomes "" and any other string passes through.
 */
package com.gsd.talvetro.weplay.utils;

/** String helpers. */
public class StringUtils {
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
