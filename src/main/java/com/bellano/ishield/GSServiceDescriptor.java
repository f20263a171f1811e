/*
 * Base descriptor whose required class, archive and library lists are all null.
 */
package com.bellano.ishield;

public class GSServiceDescriptor
{
	protected GSServiceDescriptor()
	{
	}

	public String[] getRequiredClasses()
	{
		return null;
	}

	public String[] getRequiredArchives()
	{
		return null;
	}

	public String[] getRequiredLibraries()
	{
		return null;
	}

}
