/*
 * A Swing file chooser set to directories-only mode, so that only folders can be picked.
 */
package com.bellano.ishield;

import javax.swing.JFileChooser;

/**
 * A file chooser that selects folders.
 */
public class DirectoryFileChooser extends JFileChooser
{
	public DirectoryFileChooser()
	{
		setFileSelectionMode( DIRECTORIES_ONLY );
	}
}
