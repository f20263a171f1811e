package com.bellano.util;

import java.util.HashMap;

/**
 * Help for handling the Java Virtual Machine
 * <p>
 * Provides functionality for checking the version of the JVM used by the current instance of Java.
 * </p>
 */
public class JavaVm
{

	/**
	 * Answer whether the version of the JVM used by the current instance of Java is compatible
	 * with the specified version or not.
	 *
	 * @param javaVersion Version to check compatibility with.
	 * @return Whether the version of the JVM is compatible with <code>javaVersion</code>.
	 */
	public static synchronized boolean isCompatible(String javaVersion)
	{
		// Results are cached per requested string, so each string is compared only once per
		// process.
		if ( testedVersions.containsKey ( javaVersion ) )
		{
			return ((Boolean)testedVersions.get ( javaVersion )).booleanValue ();
		}
		else
		{
			String version1 = javaVersion;
			String version2 = getJavaVersion();
			boolean ok = true;

			// Compares dot-separated parts as numbers, left to right. A part counts by its leading
			// digits ("2_05" counts as 2), and a part without any counts as 0. The result is true
			// when the running version is at least the requested one: "1.4" against "1.4.2" is
			// true, "1.5" against "1.4.2" is false, and "1.4.1" against "1.4" is false.
			do
			{
				int j1 = version1.indexOf('.');
				int j2 = version2.indexOf('.');
				int n1;
				int n2;
				try
				{
					n1 = Integer.parseInt((j1 == -1 ? version1 : version1.substring(0, j1)).replaceFirst("\\D.*", ""));
				}
				catch (NumberFormatException nfex)
				{
					n1 = 0;
				}
				try
				{
					n2 = Integer.parseInt((j2 == -1 ? version2 : version2.substring(0, j2)).replaceFirst("\\D.*", ""));
				}
				catch (NumberFormatException nfex)
				{
					n2 = 0;
				}
				if (n1 != n2)
				{
					ok = n1 < n2;
					break;
				}
				else
				{
					if (j1 == -1)
					{
						break;
					}
					if (j2 == -1)
					{
						ok = false;
						break;
					}
					version1 = version1.substring(j1+1);
					version2 = version2.substring(j2+1);
				}
			}
			while (true);
			testedVersions.put ( javaVersion, new Boolean ( ok ) );
			return ok;
		}
	}

	/**
	 * @return The version of the JVM used by the current instance of Java.
	 */
	private static synchronized String getJavaVersion ()
	{
		// Read once and kept for the life of the class.
		if ( javaVersion == null )
		{
			javaVersion = System.getProperty("java.version");
		}
		return javaVersion;
	}

	private static String javaVersion;
	private static HashMap testedVersions = new HashMap();

	/* Constructor --------------------------------------------------------------------------------*/

	private JavaVm()
	{
	}

}
