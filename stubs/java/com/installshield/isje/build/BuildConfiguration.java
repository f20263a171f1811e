// Stand-in (stubs/) for the installer framework's BuildConfiguration: the archive type of a build.
package com.installshield.isje.build;

/** One build of a project; archive types 3 and 4 get an outer launcher around the inner one. */
public class BuildConfiguration {
    private int archiveType;

    public int getArchiveType() {
        return archiveType;
    }

    public void setArchiveType(int archiveType) {
        this.archiveType = archiveType;
    }
}
