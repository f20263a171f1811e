// Stand-in (stubs/) for the installer framework's MD5 helper: hex text of bytes.
package com.installshield.util;

public class MD5 {
    /** Two lower-case hex digits per byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
