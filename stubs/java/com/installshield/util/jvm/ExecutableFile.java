// Stand-in (stubs/) for the installer framework's ExecutableFile: a file a launcher carries and runs.
package com.installshield.util.jvm;

/** An executable file entry of a launcher. */
public class ExecutableFile {
    public ExecutableFile() {
    }

    /**
     * The file name is ignored in this stub, unlike the framework's class, which keeps it.
     */
    public void setFileName(String fileName) {
    }
}
