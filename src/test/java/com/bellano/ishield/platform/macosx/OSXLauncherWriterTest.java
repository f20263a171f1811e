package com.bellano.ishield.platform.macosx;

import static org.junit.Assert.*;

import com.installshield.util.jvm.Instructions;

import java.io.File;
import java.io.IOException;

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
		writer.setLauncherStub(getClass().getResource("/" + OSXUtils.getPlatformLauncherResource()));
		Instructions instructions = new Instructions();
		instructions.setClassPath(new String[] { "a.jar", "\"uninst.jar\"" });
		writer.setInstructions(instructions);
		writer.write();
		assertTrue(new File(app, "Contents/MacOS/Uninstall").isFile());
		String plist = OSXLauncherDistributionTest.read(new File(app, "Contents/Info.plist"));
		assertTrue(plist, plist.contains("<string>Uninstall</string>\n<key>CFBundleExecutable</key>\n<string>Uninstall</string>"));
		assertTrue(plist, plist.contains("<string>./uninst.jar</string>"));
	}
}
