// Stand-in (stubs/) for the installer framework's LauncherWriter: writes a launcher from its stub.
package com.installshield.util.jvm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Writes a launcher file; platform writers override write(). */
public class LauncherWriter {
    /** Entry type of an executable file. */
    public static final int EXECUTABLE_FILE = 7;

    private String fileName;
    private URL launcherStub;
    private Instructions instructions;
    private final List<ExecutableFile> executables = new ArrayList<>();

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** The stand-in's write() embeds no archive. */
    public void setApplicationArchive(ApplicationArchive archive) {
    }

    /** Copies the launcher stub to the file. */
    public void write() throws IOException {
        try (InputStream in = launcherStub.openStream()) {
            Files.copy(in, Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public URL getLauncherStub() {
        return launcherStub;
    }

    public void setLauncherStub(URL launcherStub) {
        this.launcherStub = launcherStub;
    }

    public LaunchScript getLaunchScript() {
        return new LaunchScript(instructions);
    }

    /** The stand-in writes the same launcher for every purpose. */
    public void setLauncherPurpose(byte purpose) {
    }

    /** The stand-in writes outer and inner launchers alike. */
    public void setOuterLauncherWriter(boolean outer) {
    }

    public void addExecutableFile(ExecutableFile file) {
        executables.add(file);
    }

    public void setInstructions(Instructions instructions) {
        this.instructions = instructions;
    }

    /** The launcher entry index of the index-th entry of the type, -1 if there is none. */
    public int getLauncherEntryIndex(int type, int index) {
        return type == EXECUTABLE_FILE && index < executables.size() ? index : -1;
    }
}
