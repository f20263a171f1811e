// Stand-in (stubs/) for the installer framework's ArchiveBuildInfo: where the application archive was built.
package com.installshield.archive;

import java.io.File;

/** The built application archive; its home is the folder holding it. */
public class ArchiveBuildInfo {
    private final String applicationArchive;

    public ArchiveBuildInfo(String applicationArchive) {
        this.applicationArchive = applicationArchive;
    }

    public String getApplicationArchive() {
        return applicationArchive;
    }

    public String getApplicationArchiveHome() {
        return new File(applicationArchive).getAbsoluteFile().getParent();
    }
}
