/*
 * Checks OSXLauncherWriter on its own, first with the platform launcher stub loaded from the class
 * path and then with a streamed zip written by the test. write() unpacks the stub into the bundle
 * named by setFileName and renames the stub executable to the bundle's name without .app. It also
 * fills that name into Info.plist.
 */
package com.bellano.ishield.platform.macosx;

import static org.junit.Assert.*;

import com.installshield.util.jvm.Instructions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSXLauncherWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void withoutArchiveTheLastClassPathEntryUnquotedFillsTheClassPath() throws IOException {
		File app = new File(tmp.getRoot(), "Uninstall");
		OSXLauncherWriter writer = new OSXLauncherWriter();
		writer.setFileName(app.getPath());
		// The stub's resource name comes from OSXUtils and is loaded from the class path root.
		writer.setLauncherStub(getClass().getResource("/" + OSXUtils.getPlatformLauncherResource()));
		Instructions instructions = new Instructions();
		// The second entry is quoted. With no archive set, it becomes the plist class path with
		// its quotes removed and ./ put in front.
		instructions.setClassPath(new String[] { "a.jar", "\"uninst.jar\"" });
		writer.setInstructions(instructions);
		writer.write();
		// A file name without .app is used whole as the executable name.
		assertTrue(new File(app, "Contents/MacOS/Uninstall").isFile());
		String plist = OSXLauncherDistributionTest.read(new File(app, "Contents/Info.plist"));
		assertTrue(plist, plist.contains("<string>Uninstall</string>\n<key>CFBundleExecutable</key>\n<string>Uninstall</string>"));
		assertTrue(plist, plist.contains("<string>./uninst.jar</string>"));
	}

	/** Entries whose sizes follow their data, as a streamed zip writes them. */
	@Test
	public void aStubWithoutSizesInItsHeadersIsCopiedWhole() throws IOException {
		File stub = tmp.newFile("stub.zip");
		// For DEFLATED entries whose sizes are not set beforehand, ZipOutputStream writes the
		// sizes in a data descriptor after the data, leaving them unknown in the local headers.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(stub));
		String[] names = { "Contents/", "Contents/MacOS/", "Contents/Info.plist", "Contents/MacOS/JavaApplicationStub" };
		// Directory entries have no content. The plist holds only the name placeholder, so the
		// filled result can be compared whole.
		String[] texts = { "", "", "<string>{executable-name}</string>\n", "stub" };
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new ZipEntry(names[i]));
			zip.write(texts[i].getBytes("UTF-8"));
		}
		zip.close();
		File app = new File(tmp.getRoot(), "Setup.app");
		OSXLauncherWriter writer = new OSXLauncherWriter();
		writer.setFileName(app.getPath());
		writer.setLauncherStub(stub.toURI().toURL());
		// Empty instructions are enough because this plist has no class path to fill.
		writer.setInstructions(new Instructions());
		writer.write();
		// JavaApplicationStub is renamed after the bundle, with its content copied whole.
		assertEquals("stub", OSXLauncherDistributionTest.read(new File(app, "Contents/MacOS/Setup")));
		assertEquals("<string>Setup</string>\n", OSXLauncherDistributionTest.read(new File(app, "Contents/Info.plist")));
	}
}
