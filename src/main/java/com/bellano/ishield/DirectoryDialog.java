/*
 * Shows the AWT file dialog with folder choosing switched on only while show() runs, and reports
 * the choice as the chosen folder's full path.
 */
package com.bellano.ishield;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * A folder picker for Mac OS X: the native file dialog switched to choosing folders.
 */
public class DirectoryDialog extends FileDialog
{
	/**
	 * The system property of the Mac OS X Java runtime that makes file dialogs choose folders.
	 */
	private final static String FOLDERS_PROPERTY = "apple.awt.fileDialogForDirectories";

	public DirectoryDialog( Frame parent )
	{
		super( parent );
	}

	public void show()
	{
		System.setProperty( FOLDERS_PROPERTY, "true" );
		try
		{
			super.show();
		}
		finally
		{
			// Reset in finally so that later FileDialogs choose files again, even if show()
			// throws.
			System.setProperty( FOLDERS_PROPERTY, "false" );
		}
	}

	/**
	 * @return	The full path of the chosen folder, or null when the dialog was cancelled.
	 */
	public String getDirectory()
	{
		if ( getFile() == null )
			return null;

		return new File( super.getDirectory(), getFile() ).getPath();
	}
}
