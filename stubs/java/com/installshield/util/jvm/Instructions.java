// Stand-in (stubs/) for the installer framework's Instructions: what a launcher runs.
package com.installshield.util.jvm;

/** Launch instructions; the stand-in holds the class path only. */
public class Instructions {
    private String[] classPath;

    public String[] getClassPath() {
        return classPath;
    }

    public void setClassPath(String[] classPath) {
        this.classPath = classPath;
    }
}
