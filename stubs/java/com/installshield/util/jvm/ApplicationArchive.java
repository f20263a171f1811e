// Stand-in (stubs/) for the installer framework's ApplicationArchive: the archive a launcher runs.
package com.installshield.util.jvm;

import java.io.File;

/** The application archive file of a launcher. */
public class ApplicationArchive {
    private String fileName;

    public ApplicationArchive() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file's name without its folder. */
    public String getName() {
        return new File(fileName).getName();
    }
}
