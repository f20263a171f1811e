// Stand-in (stubs/) for the installer framework's LocaleUtils.
package com.installshield.util;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Inserts the locale before the extension, up to scope (0 none, 1 language, 2 country,
     * 3 variant): "readme.txt", de_CH, 3 gives "readme_de_CH.txt".
     */
    public static String createLocalizedFileName(String fileName, Locale locale, int scope) {
        StringBuilder suffix = new StringBuilder();
        String[] parts = { locale.getLanguage(), locale.getCountry(), locale.getVariant() };
        for (int i = 0; i < scope && i < parts.length; i++) {
            if (parts[i].length() > 0) {
                suffix.append('_').append(parts[i]);
            }
        }
        int dot = fileName.lastIndexOf('.');
        if (dot <= Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'))) {
            dot = fileName.length();
        }
        return fileName.substring(0, dot) + suffix + fileName.substring(dot);
    }
}
