// Stand-in (stubs/) for the installer framework's StringUtils.
package com.installshield.util;

public class StringUtils {
    /** Whether s is null or holds only whitespace. */
    public static boolean isWhitespace(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
