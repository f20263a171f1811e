// Stand-in (stubs/) for the installer framework's ArchiveIndexEntry.
package com.installshield.archive.index;

/**
 * An entry stored under an archive index.
 */
public class ArchiveIndexEntry {
    public int index;
    public long size;

    public ArchiveIndexEntry(int index, long size) {
        this.index = index;
        this.size = size;
    }
}
