/*
 * Exposes native operations for volumes, conversion between HFS-style and Unix-style paths, dock
 * icons, desktop items and process groups. The only Java logic is the static initializer, which
 * loads the GSMacUtils library before any native method can be called. It loads from the directory
 * in the macutils.imp.library.path property if that is set, and otherwise uses java.library.path.
 */
package com.bellano.macutils;

import java.io.File;
import java.io.IOException;

public class MacUtils
{
	// methods returning toolbox stuff ...
	public static native String[] listVolumes ();

	public static native VolumeInfo[] getAllVolumeInfos ();

	public static native String toUnxStylePath ( final String hfsPath );

	public static native String toHfsStylePath ( final String unxPath );

	// methods moving icons inside of dock
	public static final int POSITIONMETHOD_FROMBEGINNING = 1;
	/**
	 * Values for the positionMethod argument of registerFileAsDockIcon.
	 */
	public static final int POSITIONMETHOD_FROMEND = 2;

	public static native void registerFileAsDockIcon ( final String path, String afterIcon, int positionMethod, int position )
	throws IOException;

	public static native void unregisterFileAsDockIcon ( final String path )
	throws IOException;

	// methods handling special items existing on desktop
	public static native File getDesktopFolder ()
	throws IOException;
	
	public static native void createDesktopItem ( final String path, final String desktopItemType)
	throws IOException;

 	public static native void removeDesktopItem ( final String path )
 	throws IOException;
 	
 	public static native String[] getCurrentProcessGroups();

	private MacUtils ()
	{
	}

	static
	{
		// An explicit directory takes precedence over the standard library search.
		if ( System.getProperty ( "macutils.imp.library.path" ) != null )
		{
			System.load ( new File ( System.getProperty ( "macutils.imp.library.path" ), System.mapLibraryName ( "GSMacUtils" ) ).getAbsolutePath () );
		}
		else
		{
			System.loadLibrary ( "GSMacUtils" );
		}
	}
	
}
