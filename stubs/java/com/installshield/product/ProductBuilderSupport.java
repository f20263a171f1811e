// Stand-in (stubs/) for the installer framework's ProductBuilderSupport.
package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import java.io.IOException;
import java.net.URL;

/**
 * What product actions can add to the installer at build time.
 */
public interface ProductBuilderSupport extends ArchiveBuilderSupport {
    int getCurrentArchiveIndexOffset();

    boolean isBuildCanceled();

    /** Stores a file (or a folder entry) under the next archive index. */
    ArchiveIndexEntry putIndexedResource(URL url, int type, String name, FileAttributes attributes, long lastModified,
            byte[] extra) throws IOException;
}
