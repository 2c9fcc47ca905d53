/*
 * Static checks with precompiled patterns, plus a hex dump of a byte array.
 */
package com.melvetix.util;

import java.util.regex.Pattern;

/** String checks and byte dumps. */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional + followed by 6 to 15 digits, with no spaces or dashes: +123456 matches, 123-456
     * does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{6,15}$");

    /** Upper-case hex, two digits a byte. */
    public static String arrayToStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // A null array gives the empty string; {0x0A, -1} gives 0AFF.
        if (bytes != null) {
            for (byte b : bytes) {
                builder.append(String.format("%02X", b & 0xff));
            }
        }
        return builder.toString();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
