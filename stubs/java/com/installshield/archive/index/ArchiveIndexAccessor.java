// Stand-in (stubs/) for the installer framework's ArchiveIndexAccessor.
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

/**
 * What the build stored for each archive index.
 */
public interface ArchiveIndexAccessor {
    FileAttributes getAttributes(int index);

    String getFileName(int index);

    long getSize(int index);

    long getLastModified(int index);

    byte[] getExtra(int index);
}
