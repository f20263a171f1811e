// Stand-in (stubs/) for the installer framework's LauncherDistribution: sets up launcher writers.
package com.installshield.isje.wizard;

import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.util.Log;
import com.installshield.util.jvm.ApplicationArchive;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;

/** A launcher built beside the application archive's folder; the framework calls create at build time. */
public abstract class LauncherDistribution {
    private String fileName;

    protected abstract LauncherWriter createLauncherWriter();

    protected abstract String getPlatformLauncherResource();

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns a writer of the launcher file name in the parent of the application archive's folder,
     * with the platform stub and the application archive; logs and returns null on error.
     * The stand-in writes nothing here, whatever save says.
     */
    public LauncherWriter setupLauncherWriter(ArchiveBuildInfo buildInfo, BuildConfiguration buildConfig,
            Project project, WizardServices services, Log log, boolean save) {
        if (fileName == null || fileName.trim().length() == 0) {
            log.logEvent(this, "err", "File Name is not specified");
            return null;
        }
        LauncherWriter writer = createLauncherWriter();
        try {
            writer.setLauncherStub(services.getResource(getPlatformLauncherResource()));
        } catch (IOException e) {
            log.logEvent(this, "err", "Unable to load launcher resources: " + e);
            return null;
        }
        File home = new File(buildInfo.getApplicationArchiveHome()).getAbsoluteFile();
        writer.setFileName(new File(home.getParentFile(), fileName).getPath());
        ApplicationArchive archive = new ApplicationArchive();
        archive.setFileName(buildInfo.getApplicationArchive());
        writer.setApplicationArchive(archive);
        writer.setInstructions(createInstructions());
        return writer;
    }

    public Instructions createInstructions() {
        return new Instructions();
    }

    /** Would point the instructions at the launcher entry to run; the stand-in's hold only a class path. */
    public void configureInstructionsForOuterLauncher(Instructions instructions, int entryIndex) {
    }
}
