/*
 * Validates file arguments and hands the real update work to native code that takes absolute path
 * strings. Each public method checks that all three files are non-null and that the source and
 * target files exist, then calls its private native overload. The static initializer must load the
 * native library before either native method can run. If the library property is set, the library
 * is loaded from that directory; otherwise it is looked up on the usual library path.
 */
package com.bellano.ishield.services;

import java.io.File;
import java.io.IOException;

public class ModuleUpdater
{
	/* -- Static methods -------------------------------------------------------------------------*/

	public static void update ( final File fromFile, final File toFile, final File destFile )
	throws IOException
	{
		if ( fromFile == null )
		{
			throw new IllegalArgumentException ( "Invalid file to update from." );
		}
		if ( toFile == null )
		{
			throw new IllegalArgumentException ( "Invalid file to update to." );
		}
		if ( destFile== null )
		{
			throw new IllegalArgumentException ( "Invalid destination file." );
		}
		// Only fromFile and toFile must exist; destFile is only checked for null, so it may name a
		// file that is not there yet.
		if ( !fromFile.exists() )
		{
			throw new IllegalArgumentException ( "The specified file to update from is not exist." );
		}
		if ( !toFile.exists() )
		{
			throw new IllegalArgumentException ( "The specified file to update to is not exist." );
		}

		// Absolute paths are passed, so the native side gets paths that do not depend on the JVM's
		// working directory.
		update ( fromFile.getAbsolutePath(), toFile.getAbsolutePath(), destFile.getAbsolutePath() );
	}

	public static void updatePlotMaker ( final File fromFile, final File toFile, final File destFile )
	throws IOException
	{
		if ( fromFile == null )
		{
			throw new IllegalArgumentException ( "Invalid file to update from." );
		}
		if ( toFile == null )
		{
			throw new IllegalArgumentException ( "Invalid file to update to." );
		}
		if ( destFile== null )
		{
			throw new IllegalArgumentException ( "Invalid destination file." );
		}
		if ( !fromFile.exists() )
		{
			throw new IllegalArgumentException ( "The specified file to update from is not exist." );
		}
		if ( !toFile.exists() )
		{
			throw new IllegalArgumentException ( "The specified file to update to is not exist." );
		}
		
		// Same checks and delegation as update, but it goes to the native updatePlotMaker.
		updatePlotMaker ( fromFile.getAbsolutePath(), toFile.getAbsolutePath(), destFile.getAbsolutePath() );
	}

	/* -- Native methods -------------------------------------------------------------------------*/

	private static native void update ( final String fromFile, final String toFile, final String destFile )
	throws IOException;

	private static native void updatePlotMaker ( final String fromFile, final String toFile, final String destFile )
	throws IOException;

	/* --- Hidden constructions ------------------------------------------------------------------ */

	private ModuleUpdater()
	{
	}

	/* --- Static class initialization ----------------------------------------------------------- */

	static
	{
		// Load failures throw UnsatisfiedLinkError during class initialization, and the class is
		// then unusable.
		if ( System.getProperty ( Library.JNI_LIBRARY_PATH ) != null )
		{
			// The file name comes from System.mapLibraryName, so "ModuleUpdater" becomes
			// libModuleUpdater.so on Linux, ModuleUpdater.dll on Windows, or
			// libModuleUpdater.dylib on macOS, inside the named directory.
			System.load ( new File ( System.getProperty ( Library.JNI_LIBRARY_PATH ),
				System.mapLibraryName(Library.NAME) ).getAbsolutePath() );
		}
		else
		{
			// Without the property, the library is looked up through java.library.path.
			System.loadLibrary ( Library.NAME );
		}
	}

	static final class Library
	{
		/**
		 * System property key naming a directory that overrides the library search path.
		 */
		static final String JNI_LIBRARY_PATH = "com.bellano.ishield.services.ModuleUpdater.library.path";
		static final String NAME = "ModuleUpdater";
	}
}
