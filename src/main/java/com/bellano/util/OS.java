/*
 * A single prefix check on os.name, so any release reporting "Mac OS X..." matches and a missing
 * property gives false.
 */
package com.bellano.util;

/**
 * Tells which operating system the current instance of Java runs on.
 */
public class OS
{
	/**
	 * Answer whether the operating system is Mac OS X. The os.name system property is read on each
	 * call.
	 *
	 * @return Whether the operating system is Mac OS X.
	 */
	public static boolean isMacOSX()
	{
		String osName = System.getProperty( "os.name" );

		return ( osName != null && osName.startsWith( "Mac OS X" ) );
	}

}
