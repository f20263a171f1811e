package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import java.io.File;
import java.io.IOException;

public class GSModuleUpdaterService extends GSService {

    public static final String NAME = GSModuleUpdaterService.class.getName();

    /**
     * Sets the directory the native ModuleUpdater library is looked up in.
     * @param homeDirectory is the directory containing the native library.
     */
    public void init(final File homeDirectory) {
        // Must be set before the first ModuleUpdater call that loads the native library.
        System.setProperty(ModuleUpdater.Library.JNI_LIBRARY_PATH, homeDirectory.getAbsolutePath());
    }

    public void update(File from, File to, File dest) throws IOException {
        ModuleUpdater.update(from, to, dest);
    }

    public void updatePlotMaker(File from, File to, File dest) throws IOException {
        ModuleUpdater.updatePlotMaker(from, to, dest);
    }

}
