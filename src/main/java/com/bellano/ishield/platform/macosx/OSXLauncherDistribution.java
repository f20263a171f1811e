/*
 * Builds the Mac OS X launcher, by default a Setup.app bundle, on top of the inherited launcher
 * setup. create writes the inner launcher, sets permission bits on the bundle and marks its
 * executable. For two archive types it also builds an outer launcher whose single executable entry
 * is the inner launcher's file. That outer launcher is written beside the application archive
 * under an _outer name, then copied over the inner bundle's path once that bundle is deleted.
 * Failures are logged rather than thrown.
 */
package com.bellano.ishield.platform.macosx;

import com.bellano.ishield.DirectoryIterator;
import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.isje.wizard.LauncherDistribution;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.Log;
import com.installshield.util.jvm.ExecutableFile;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * This is the OSX launcher distribution that may be used to build executable
 * installers for OSX systems.
 */
public class OSXLauncherDistribution extends LauncherDistribution {
	public static final String KEY = "gsmacosx_launcher";

	/**
	 * Default bundle name, which getFileName returns to the outer writer setup below.
	 */
	public OSXLauncherDistribution() {
		setFileName("Setup.app");
	}

	/**
	 * Write and file-service failures are logged and the later steps still run. Only a null writer
	 * from either setup ends the method early, and then the finished message is not logged.
	 */
	public void create(ArchiveBuildInfo buildInfo, BuildConfiguration buildConfig, Project p, WizardServices services,
			Log log) {
		LauncherWriter innerWriter = setupLauncherWriter(buildInfo, buildConfig, p, services, log, true);
		if (innerWriter == null) {
			return;
		}

		try {
			innerWriter.write();
		} catch (IOException e) {
			log.logEvent(this, "err", e);
		}

		try {
			FileService fileService = (FileService) services.getService("fileService");
			// The FileService overload used here sets attributes on the bundle path alone, not on
			// its contents. The executable inside the bundle is marked separately.
			if (innerWriter instanceof OSXLauncherWriter) {
				File bundle = new File(innerWriter.getFileName());
				setBundleFileAttributes(fileService, bundle);
				fileService.setFileExecutable(((OSXLauncherWriter) innerWriter).getExecutableFileName());
			}
		} catch (ServiceException e) {
			log.logEvent(this, "err", e);
		}

		// The outer launcher names the inner bundle's file as its executable, so this step depends
		// on the inner write above.
		if ((buildConfig.getArchiveType() == 3)
				|| (buildConfig.getArchiveType() == 4)) {
			LauncherWriter outerWriter = setupOuterLauncherWriter(buildInfo, buildConfig, services, log, innerWriter
					.getFileName(), true);
			if (outerWriter == null) {
				return;
			}

			try {
				outerWriter.write();
			} catch (IOException e) {
				log.logEvent(this, "err", e);
			}

			try {
				FileService fileService = (FileService) services.getService("fileService");
				if (outerWriter instanceof OSXLauncherWriter) {
					File bundle = new File(outerWriter.getFileName());
					setBundleFileAttributes(fileService, bundle);
					fileService.setFileExecutable(((OSXLauncherWriter) outerWriter).getExecutableFileName());
				}
				// The inner bundle is deleted first so that the copy does not merge with its old
				// contents. Afterwards the outer launcher occupies the inner launcher's path.
				if (fileService.fileExists(innerWriter.getFileName())) {
					fileService.deleteDirectory(innerWriter.getFileName(), false, true);
				}
				fileService.copyDirectory(outerWriter.getFileName(), innerWriter.getFileName(), true, true);
			} catch (ServiceException e) {
				log.logEvent(this, "err", e);
			}
		}

		log.logEvent(this, "msg1", "Finished creating launcher");
	}

    /**
     * setupOuterLauncherWriter obtains its writer here, so the outer writer passes the
     * OSXLauncherWriter checks in create.
     */
    protected LauncherWriter createLauncherWriter() {
		return new OSXLauncherWriter();
	}

	protected String getDistributionKey() {
		return KEY;
	}

	protected String getJVMKeyImpl() {
		return "gsmacosx";
	}

	protected Properties getOSCompatibilityPropertiesImpl() {
		Properties props = new Properties();
		props.put("os.name", "Mac OS X iii");
		props.put("os.version", "10");
		props.put("os.arch", "ppc");
		props.put("os.chmod", "true");
		return props;
	}

	protected String getPlatformLauncherResource() {
		return OSXUtils.getPlatformLauncherResource();
	}

	protected String getVerifyClassResource() {
		return OSXUtils.getVerifyClassResource();
	}
	
	/**
	 * Returns the climb from path back up to basePath, or null when path is not below basePath.
	 * Equal paths give an empty string. One .. is added per separator after the base, plus one for
	 * the last segment. For example, path /out/a/b with base /out becomes base /out/, finds one
	 * separator from index 5, and yields ../.. .
	 */
	private String createRelativePath(String path, String basePath, String separator) {
		if (path.equals(basePath)) {
			return "";
		}
		String result = null;
		basePath = FileUtils.appendSeparator(basePath, separator);
		if (path.startsWith(basePath)) {
			result = "";
			if (path.length() > basePath.length()) {
				int pos = path.indexOf(separator, basePath.length());
				while (pos >= 0) {
					result += ".." + separator;
					pos = path.indexOf(separator, pos + 1);
				}
				result += "..";
			}
		}
		return result;
	}
	
	private LauncherWriter setupOuterLauncherWriter(ArchiveBuildInfo buildInfo, BuildConfiguration buildConfig,
			WizardServices services, Log log, String installerFileName, boolean save) {
		String applicationArchivePath = buildInfo.getApplicationArchiveHome();
		File applicationArchiveDir = new File(applicationArchivePath);
		String applicationArchiveParentDir = FileUtils.normalizeFileName(FileUtils
				.getParent(applicationArchiveDir.getAbsolutePath()), '/');
		// Resolving the file name against the archive's parent lets directory parts in the name
		// move the launcher's folder. relativePath is used only to check that this folder stays at
		// or below that parent.
		File launcherFile = new File(applicationArchiveParentDir, getFileName());
		String launcherDir = FileUtils.normalizeFileName(FileUtils.getParent(launcherFile.getAbsolutePath()), '/');
		String relativePath = FileUtils.normalizeFileName(createRelativePath(launcherDir, applicationArchiveParentDir,
				"/"), '/');
		// The outer bundle sits beside the application archive, named after the file name plus
		// _outer, for example Setup.app_outer.
		String outerLauncherFileName = FileUtils.normalizeFileName(FileUtils.createFileName(applicationArchiveParentDir,
				getFileName() + "_outer"));
		boolean err = false;

		// A null relative path means the launcher would sit outside the output directory. The error
		// is logged at once, but setup stops only after the remaining checks.
		if (relativePath == null) {
			log
					.logEvent(
							this,
							"err",
							"Unable to create distribution. The fileName property must specify a file to be created within a subdirectory of the output directory of the build configuration.");
			err = true;
		}

		URL platformLauncherResource = null;
		try {
			// A missing launcher stub or a blank file name ends setup at once. The path and
			// file-creation checks only set err.
			platformLauncherResource = services.getResource(getPlatformLauncherResource());
		} catch (IOException e) {
			log.logEvent(this, "err", "Unable to load launcher resources: " + e);
			return null;
		}

		String fileName = getFileName();
		if (fileName == null || fileName.trim().length() == 0) {
			log.logEvent(this, "err", "File Name is not specified");
			return null;
		}

		// Creating an empty file up front checks that the output location is writable before any
		// writing is configured. A bundle left by an earlier build is replaced by the writer.
		if (save && !new File(outerLauncherFileName).isDirectory()) {
			try {
				FileUtils.createDirs(new File(FileUtils.getParent(outerLauncherFileName)));
				OutputStream out = new FileOutputStream(outerLauncherFileName);
				out.close();
			} catch (IOException e) {
				log.logEvent(this, "err", "Cannot create launcher file " + outerLauncherFileName);
				err = true;
			}
		}

		if (err) {
			log.logEvent(this, "msg1", "Launcher was not created because of errors");
			return null;
		}

		// The writer gets exactly one executable entry, the inner installer, so EXECUTABLE_FILE
		// index 0 refers to it when the instructions are configured.
		LauncherWriter writer = createLauncherWriter();
		ExecutableFile iExe = new ExecutableFile();
		Instructions iInstructions = createInstructions();
		writer.setLauncherPurpose((byte) 0);
		writer.setFileName(outerLauncherFileName);
		writer.setOuterLauncherWriter(true);
		writer.setLauncherStub(platformLauncherResource);
		iExe.setFileName(installerFileName);
		writer.addExecutableFile(iExe);
		writer.setInstructions(iInstructions);
		configureInstructionsForOuterLauncher(iInstructions, writer
				.getLauncherEntryIndex(LauncherWriter.EXECUTABLE_FILE, 0));

		return writer;
	}

    /**
     * Recursive variant: applies the bits to the bundle itself, then to each entry the
     * DirectoryIterator returns, with each entry's path resolved against the bundle.
     */
    private void setBundleFileAttributes(WizardServices services, File bundle) throws ServiceException {
        FileService fileService = (FileService) services.getService("fileService");
        setBundleFileAttributes(fileService, bundle);
        DirectoryIterator di = new DirectoryIterator(bundle);
        while (di.hasNext()) {
            setBundleFileAttributes(fileService, new File(bundle, ((File)di.next()).getPath()));
        }
    }
    
    /**
     * Reads the current attributes, ORs in fixed bits and writes them back, so no existing bit is
     * cleared. Every path gains 0x5B, and a directory also gains 0x124.
     */
    private void setBundleFileAttributes(FileService fileService, File file)
            throws ServiceException {
        FileAttributes attributes = fileService.getFileAttributes(file
                .getAbsolutePath());
        // add permission bits; directories get additional ones
        int bitmask = attributes.getAttributes();
        bitmask |= 1;
        bitmask |= 2;
        bitmask |= 8;
        bitmask |= 0x10;
        bitmask |= 0x40;
        if (file.isDirectory()) {
            bitmask |= 4;
            bitmask |= 0x20;
            bitmask |= 0x100;
        }
        attributes.setAttributes(bitmask);
        fileService.setFileAttributes(file.getAbsolutePath(), attributes);
    }
}
