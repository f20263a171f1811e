// Stand-in (stubs/) for the installer framework's LocalizedStringResolver: ResourceBundle + MessageFormat.
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {
    /** The bundle's text for key; the key itself when the bundle or key is missing. */
    public static String resolve(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The bundle's text for key formatted with args. */
    public static String resolve(String bundle, String key, String[] args) {
        return MessageFormat.format(resolve(bundle, key), (Object[]) args);
    }
}
