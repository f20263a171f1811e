// Stand-in (stubs/) for the installer framework's ArchiveBuilderSupport.
package com.installshield.archive;

import java.io.IOException;
import java.net.URL;

/**
 * What beans can add to the installer at build time.
 */
public interface ArchiveBuilderSupport {
    /** Adds a class to the installer; the class must load. */
    void putClass(String className) throws IOException;

    void putArchive(String path, AllArchiveFilter filter) throws IOException;

    void putResource(URL url, String name) throws IOException;

    void putResourceBundles(String bundle) throws IOException;

    void putRequiredService(String name);

    void addBuildListener(BuildListener listener);

    void removeBuildListener(BuildListener listener);

    void logEvent(Object source, String type, Object message);
}
