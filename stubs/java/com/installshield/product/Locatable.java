// Stand-in (stubs/) for the installer framework's Locatable.
package com.installshield.product;

/**
 * A product bean with its own install location, absolute or relative to its parent's.
 */
public interface Locatable {
    String getInstallLocation();
}
