/*
 * Tests OSXJVMServiceImpl's JVM search on a system without the JavaVM framework, and its
 * comparator for JVM version folders. The comparator is an inner class, reached by reflection
 * through a constructor that takes the outer service and a boolean.
 */
package com.bellano.ishield.platform.macosx;

import static org.junit.Assert.*;

import com.installshield.wizard.service.OperationKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSXJVMServiceImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The JavaVM framework folder exists only on Mac OS X, so here the search finds no JVM. */
	@Test
	public void findJVMRecordsNoJVMWithoutTheJavaVMFramework() throws Exception {
		// On a machine that has the framework, the test is skipped rather than failed.
		Assume.assumeFalse(new File("/System/Library/Frameworks/JavaVM.framework").exists());
		File search = tmp.newFile("jvm.txt");
		java.nio.file.Files.write(search.toPath(), "JVM_VERSION:1\n".getBytes("UTF-8"));
		OSXJVMServiceImpl service = new OSXJVMServiceImpl();
		OperationKey key = service.findJVM("gsmacosx", new String[] { search.getPath() });
		// findJVM runs as an operation; waiting on its key ensures the results below are final.
		service.waitForOperation(key);
		assertEquals(Arrays.asList(search.getPath()), Arrays.asList(service.getJVMSearchFiles("gsmacosx")));
		// The search file must be left unchanged when nothing is found.
		assertEquals("JVM_VERSION:1\n", OSXLauncherDistributionTest.read(search));
		assertNull(service.getAssociatedJVM("gsmacosx"));
	}

	@Test
	public void versionFoldersSortNewestFirstPartByPart() throws Exception {
		Constructor c = OSXJVMServiceImpl.JVMVersionComparator.class.getDeclaredConstructor(OSXJVMServiceImpl.class,
				boolean.class);
		c.setAccessible(true);
		List<String> versions = Arrays.asList("1.4", "Current", "1.10", "1.4.2", "1.9");
		// The raw Comparator cast lets the reflected instance sort strings, with false as its
		// boolean argument.
		Collections.sort(versions, (Comparator) c.newInstance(new OSXJVMServiceImpl(), false));
		// Parts compare numerically, so 1.10 comes before 1.9. A longer version with the same
		// start comes before the shorter one, and the non-numeric Current comes last.
		assertEquals(Arrays.asList("1.10", "1.9", "1.4.2", "1.4", "Current"), versions);
	}
}
