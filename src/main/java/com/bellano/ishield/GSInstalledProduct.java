/*
 * Holds a found product's version and the folder it lives in. Both are set once by the constructor
 * and have no setters, so an instance never changes after the finder creates it.
 */
package com.bellano.ishield;

import com.installshield.qjml.PropertyAccessible;

import java.io.File;

/**
 * An installed product found by a GSInstalledProductFinder: its version and its install location.
 */
public class GSInstalledProduct implements PropertyAccessible
{
	private GSProductVersion m_productVersion;
	private File m_productInstallLocation;


	public GSInstalledProduct( GSProductVersion productVersion, File productInstallLocation )
	{
		m_productVersion = productVersion;
		m_productInstallLocation = productInstallLocation;
	}

	public GSProductVersion getProductVersion() { return m_productVersion; }

	public File getProductInstallLocation() { return m_productInstallLocation; }

	public String toString()
	{
		return "GSInstalledProduct : [ " + m_productVersion + " location = " + m_productInstallLocation + "]";
	}

}
