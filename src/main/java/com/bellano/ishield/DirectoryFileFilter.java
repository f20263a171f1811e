/*
 * One filter for both chooser APIs: Swing's accept(File) and AWT's accept(dir, name) both come
 * down to whether the file is a directory.
 */
package com.bellano.ishield;

import java.io.File;
import java.io.FilenameFilter;
import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders only, in a JFileChooser as well as in a java.awt.FileDialog.
 */
public class DirectoryFileFilter extends FileFilter implements FilenameFilter
{
	public DirectoryFileFilter()
	{
	}

	public boolean accept( File file )
	{
		return file.isDirectory();
	}

	public String getDescription()
	{
		return "Folders";
	}

	public boolean accept( File dir, String name )
	{
		return accept( new File( dir, name ) );
	}
}
