// Stand-in (stubs/) for the installer framework's SoftwareObjectKey.
package com.installshield.product;

/**
 * Identifies a software object in the installer registry by its UID.
 */
public class SoftwareObjectKey {
    private String uid;

    public SoftwareObjectKey(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public boolean equals(Object o) {
        return o instanceof SoftwareObjectKey && String.valueOf(uid).equals(String.valueOf(((SoftwareObjectKey) o).uid));
    }

    public int hashCode() {
        return String.valueOf(uid).hashCode();
    }

    public String toString() {
        return uid;
    }
}
