/*
 * Runs OSXLauncherDistribution.create on a 3-byte setup.jar in an archive folder and inspects the
 * Setup.app bundle it writes beside that folder. Every message the build reports goes into log as
 * type:message, and each test expects exactly one, the finished message. Archive type 1 embeds the
 * jar in the bundle. Type 3 writes an outer launcher next to the bundle and refers to it from
 * inside. A second build into the same folder must replace the first build's bundles.
 */
package com.bellano.ishield.platform.macosx;

import static org.junit.Assert.*;

import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSXLauncherDistributionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<String> log = new ArrayList<String>();

	private File build(int archiveType) throws IOException {
		// Each call gets a fresh folder, so tests that build once never see leftovers.
		return build(archiveType, tmp.newFolder());
	}

	/** Builds Setup.app beside the folder of a 3-byte setup.jar in the folder and returns it. */
	private File build(int archiveType, File folder) throws IOException {
		File archive = new File(new File(folder, "archive"), "setup.jar");
		// mkdir is enough because the parent folder already exists.
		archive.getParentFile().mkdir();
		Files.write(archive.toPath(), new byte[] { 1, 2, 3 });
		BuildConfiguration config = new BuildConfiguration();
		config.setArchiveType(archiveType);
		new OSXLauncherDistribution().create(new ArchiveBuildInfo(archive.getPath()), config, new Project(),
				new WizardServicesImpl(tmp.newFolder()), (source, type, message) -> log.add(type + ":" + message));
		// Setup.app is placed in the folder that holds archive, not inside archive.
		return new File(archive.getParentFile().getParentFile(), "Setup.app");
	}

	/**
	 * Shared with the other macosx tests to read bundle files as UTF-8.
	 */
	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void createWritesTheBundleWithTheArchiveEmbedded() throws IOException {
		File app = build(1);
		// The launcher inside Contents/MacOS must carry execute permission.
		assertTrue(new File(app, "Contents/MacOS/Setup").canExecute());
		assertArrayEquals(new byte[] { 1, 2, 3 },
				Files.readAllBytes(new File(app, "Contents/Resources/Java/setup.jar").toPath()));
		String plist = read(new File(app, "Contents/Info.plist"));
		// The bundle name and CFBundleExecutable must both read Setup, one right after the other.
		assertTrue(plist, plist.contains("<string>Setup</string>\n<key>CFBundleExecutable</key>\n<string>Setup</string>"));
		// The class path refers to the embedded jar through $JAVAROOT.
		assertTrue(plist, plist.contains("<string>$JAVAROOT/setup.jar</string>"));
		assertEquals(Arrays.asList("msg1:Finished creating launcher"), log);
	}

	@Test
	public void archiveType3DeliversTheOuterLauncherUnderTheConfiguredName() throws IOException {
		File app = build(3);
		assertTrue(new File(app.getParentFile(), "Setup.app_outer").isDirectory());
		assertTrue(new File(app, "Contents/MacOS/Setup.app_outer").isFile());
		// With type 3 the jar is not copied into the bundle.
		assertFalse(new File(app, "Contents/Resources/Java").exists());
		// The class path is ./ here, since there is no embedded jar to name.
		assertTrue(read(new File(app, "Contents/Info.plist")).contains("<string>./</string>"));
		assertEquals(Arrays.asList("msg1:Finished creating launcher"), log);
	}

	@Test
	public void aRebuildReplacesTheBundlesOfTheLastBuild() throws IOException {
		File folder = tmp.newFolder();
		build(3, folder);
		log.clear();
		File app = build(3, folder);
		// The successful second build and its single message show that it overwrote the existing
		// bundles rather than failing on them.
		assertTrue(new File(app, "Contents/MacOS/Setup.app_outer").isFile());
		assertEquals(Arrays.asList("msg1:Finished creating launcher"), log);
	}
}
