// Stand-in (stubs/) for the installer framework's launch script of a LauncherWriter.
package com.installshield.util.jvm;

/** The script a launcher runs, read from its instructions. */
public class LaunchScript {
    private final Instructions instructions;

    public LaunchScript(Instructions instructions) {
        this.instructions = instructions;
    }

    /** The instructions' class path; null without instructions. */
    public String[] getClassPath() {
        return instructions == null ? null : instructions.getClassPath();
    }
}
