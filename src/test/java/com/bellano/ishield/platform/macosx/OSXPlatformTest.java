/*
 * Checks OSXPlatform.isCompatibleWith against operating system and architecture names faked
 * through the os.name and os.arch system properties. restore puts the real values back after every
 * test.
 */
package com.bellano.ishield.platform.macosx;

import static org.junit.Assert.*;

import com.installshield.wizard.service.ServiceException;

import org.junit.After;
import org.junit.Test;

public class OSXPlatformTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the value from before that test
	 * changed it.
	 */
	private final String m_osName = System.getProperty("os.name");
	private final String m_osArch = System.getProperty("os.arch");

	@After
	public void restore() {
		System.setProperty("os.name", m_osName);
		System.setProperty("os.arch", m_osArch);
	}

	private static void system(String osName, String osArch) {
		System.setProperty("os.name", osName);
		System.setProperty("os.arch", osArch);
	}

	private static boolean compatible(String osName, String osArch) throws ServiceException {
		system(osName, osArch);
		return OSXPlatform.isCompatibleWith(OSXPlatform.MAC_ANY, OSXPlatform.ARCH_ANY);
	}

	@Test
	public void onlyMacOSXOnPowerPCIsCompatible() throws ServiceException {
		// A lowercase name with a version suffix and an uppercase arch both pass, so the match is
		// expected to ignore case.
		assertTrue(compatible("mac os x 10.4", "PPC"));
		assertFalse(compatible("Mac OS X", "i386"));
		assertFalse(compatible("Mac OS", "ppc"));
		assertFalse(compatible("Linux", "ppc"));
	}

	@Test
	public void otherOSConstantsFailOnMacOSXOnly() throws ServiceException {
		system("Linux", "ppc");
		assertFalse(OSXPlatform.isCompatibleWith(2, OSXPlatform.ARCH_ANY));
		system("Mac OS X", "ppc");
		try {
			// On Mac OS X the constant 2 is expected to throw instead of giving false, with error
			// code 399.
			OSXPlatform.isCompatibleWith(2, OSXPlatform.ARCH_ANY);
			fail();
		} catch (ServiceException e) {
			assertEquals(399, e.getErrorCode());
		}
	}
}
