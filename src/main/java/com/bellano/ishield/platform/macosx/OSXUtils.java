/*
 * Static helpers only: two constant resource paths, and a check that turns OSXPlatform's
 * compatibility test into 1 or 0.
 */
package com.bellano.ishield.platform.macosx;

import com.installshield.wizard.service.ServiceException;

/**
 * Resources and system compatibility shared by the OSX launcher distribution and JVM service.
 */
public class OSXUtils {

	/**
	 * Returns the name of the launcher stub zip resource, which holds the bundle's
	 * Contents/Info.plist and Contents/MacOS/JavaApplicationStub.
	 */
	public static String getPlatformLauncherResource() {
		return "gsmacosxppk/launcher.zip";
	}

	/**
	 * Returns the name of the class resource that verifies a JVM on OSX.
	 */
	public static String getVerifyClassResource() {
		return "gsmacosxppk/Verify.class";
	}

	/**
	 * Returns 1 if this system is a compatible Mac OS X, otherwise 0.
	 */
	public static int getSystemCompatibility() {
		try {
			return OSXPlatform.isCompatibleWith(OSXPlatform.MAC_ANY, OSXPlatform.ARCH_ANY) ? 1 : 0;
		} catch (ServiceException e) {
			// A ServiceException from the platform check counts as incompatible instead of
			// propagating to the caller.
			return 0;
		}
	}
}
