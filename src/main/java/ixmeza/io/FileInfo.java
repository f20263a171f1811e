/*
 * Bundles a file's Finder type and creator codes with its modification time; MacBinaryReceiver
 * builds one to pass to FileForker.setFileInfo.
 */
package ixmeza.io;

/** FileInfo holds the Finder information of a file: type, creator and modification time (Java
 * milliseconds, 0 if unknown).
 */
public class FileInfo
{
public int fileType, fileCreator;
public long modified;

public FileInfo ( int type, int creator, long modified )
	{
	fileType = type;
	fileCreator = creator;
	this.modified = modified;
	}

} // end of class FileInfo
