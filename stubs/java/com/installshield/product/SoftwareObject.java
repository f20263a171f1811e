// Stand-in (stubs/) for the installer framework's SoftwareObject: an installed product or part of it.
package com.installshield.product;

public interface SoftwareObject {
    SoftwareObjectKey getKey();
}
