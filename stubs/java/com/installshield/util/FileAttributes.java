// Stand-in (stubs/) for the installer framework's FileAttributes.
package com.installshield.util;

/**
 * File attribute bits: 1/2/4 owner read/write/execute, 8/0x10/0x20 group, 0x40/0x80/0x100 others,
 * 0x1000 directory.
 */
public class FileAttributes implements Cloneable {
    public static final int DIRECTORY = 0x1000;

    private int attributes;

    public FileAttributes(int attributes) {
        this.attributes = attributes;
    }

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public boolean getAttributeState(int attribute) {
        return (attributes & attribute) == attribute;
    }

    public void setAttributeState(int attribute, boolean state) {
        attributes = state ? attributes | attribute : attributes & ~attribute;
    }

    public Object clone() {
        return new FileAttributes(attributes);
    }

    public String toString() {
        return Integer.toHexString(attributes);
    }
}
