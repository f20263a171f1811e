package com.bellano.ishield;

import java.io.File;
import java.util.HashMap;

/** Encapsulates a collection of files inside a (directory) hierarchy tree.*/
public class GSFileList {
	
	/** The files collection.*/
	private File[] m_files;
	
	/** HashMap containing all files of the file collection.*/
	private HashMap m_fileNames = new HashMap();
	 
	/**
	 * Constructor.
	 * @param files The files collection.
	 */
	public GSFileList(File[] files)
	{
		setFiles(files);
	}
	
	/**
	 * Gets the files collection.
	 * @return The files collection.
	 */
	public File[] getFiles()
	{
		return m_files;
	}
	
	/**
	 * Sets the files collection.
	 * @param files The files collection.
	 */
	public void setFiles(File[] files)
	{
		if (files == null)
			throw new IllegalArgumentException("Invalid files.");
		// The array is kept as given, not copied; changing it afterwards does not update the name
		// index.
		m_files = files;
		m_fileNames.clear();
		// Keys are lower-cased bare names, so lookup ignores case. Files with the same name in
		// different folders collide, and the later array entry wins.
		for (int i = 0 ; i < m_files.length ; i++)
			m_fileNames.put(m_files[i].getName().toLowerCase(), m_files[i]);
	}
	
	/**
	 * Searches the specified file in the stored collection.
	 * @param fileName The file name to search.
	 * @return Returns the found file. Returns null if the file couldn't be found.
	 */
	public File search(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
			throw new IllegalArgumentException("Invalid file name.");
		// Lower-cased to match the keys built in setFiles.
		fileName = fileName.toLowerCase();
		if (m_fileNames.containsKey(fileName))
			return (File) m_fileNames.get(fileName);
		else
			return null;
	}
}
