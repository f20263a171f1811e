/*
 * Base class with empty lifecycle hooks that subclasses override. init receives the folder of the
 * service's native libraries and destroy releases resources; the constructor stays public and
 * takes no arguments so that instances can be created.
 */
package com.bellano.ishield;

import java.io.File;

/**
 * Base class of the services handed out by the GSServiceManager. A service is created through its
 * public no-argument constructor, initialized with the folder that holds its native libraries and
 * destroyed when its loader is released.
 */
public class GSService
{
	public GSService()
	{
	}

	/**
	 * Initializes the service.
	 *
	 * @param	home	The folder holding the native libraries of the service.
	 */
	public void init( File home )
	{
	}

	/**
	 * Releases the resources of the service.
	 */
	public void destroy()
	{
	}

}
