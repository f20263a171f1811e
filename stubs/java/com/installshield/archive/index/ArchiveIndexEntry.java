// Stand-in (stubs/) for the installer framework's ArchiveIndexEntry.
package com.installshield.archive.index;

/**
 * An entry stored under an archive index.
 */
public class ArchiveIndexEntry {
    public long size;

    public ArchiveIndexEntry(long size) {
        this.size = size;
    }
}
