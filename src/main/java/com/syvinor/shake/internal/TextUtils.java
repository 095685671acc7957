/*
 * Offers static string helpers; the private constructor keeps the class from being instantiated.
 */
package com.syvinor.shake.internal;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The first maxLength characters of text, or text itself when it is not longer.
     */
    public static String truncate(String text, int maxLength) {
        // A null text throws. truncate("abcdef", 3) gives "abc", and a negative maxLength makes
        // substring throw.
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
