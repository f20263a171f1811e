package com.bellano.ishield;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** FileList cache.*/
public class GSFileListCache {
	
	/** Singleton instance.*/
	private static GSFileListCache theFileListCache;
	
	/** The GSFileLists with the folders as keys, 
	 * and the corresponding GSFileList object as values.*/
	private HashMap m_lists = new HashMap();
	
	/** Private constructor to prevent the creation of a GSFileListCache instance.*/
	private GSFileListCache()
	{
	}
	
	/**
	 * Gets the GSFileList object which corresponds to the specified folder.
	 * @param folder The folder of the GSFileList.
	 * @return The GSFileList object which corresponds to the specified folder.
	 */
	private GSFileList getFileListImpl(File folder)
	{
		if (folder == null)
			throw new IllegalArgumentException("Invalid folder.");
		// Checked even on a cache hit, so a cached folder that has since been removed throws.
		if (!folder.exists() || !folder.isDirectory())
			throw new IllegalArgumentException("Invalid folder: the specified folder doesn't exist or not a folder.");
		// A folder is listed once and its list reused; files added or removed later are not seen.
		// Keys compare by File path, so two spellings of the same folder get separate entries.
		if (m_lists.containsKey(folder))
			return (GSFileList) m_lists.get(folder);
		else {
			ArrayList files = new ArrayList();
			for (DirectoryIterator di = new DirectoryIterator(folder) ; di.hasNext() ; ) {
				// The iterator yields paths relative to folder, so they are rebased onto it;
				// directories are dropped.
				File f = new File(folder, ((File) di.next()).getPath());
				if (f.isFile())
					files.add(f);
			}
			GSFileList fileList = new GSFileList((File[]) files.toArray(new File[files.size()]));
			m_lists.put(folder, fileList);
			return fileList;
		}		
	}
	
	/**
	 * Gets the GSFileList object which corresponds to the specified folder.
	 * @param folder The folder of the GSFileList.
	 * @return The GSFileList object which corresponds to the specified folder.
	 */
	public static synchronized GSFileList getFileList(File folder)
	{
		// Create the FileListCache's singleton instance if it doesn't exists now.
		if (theFileListCache == null)
			theFileListCache = new GSFileListCache();
		// Synchronized because it guards both the lazy singleton creation and the unsynchronized
		// HashMap behind it.
		return theFileListCache.getFileListImpl(folder);
	}
}
