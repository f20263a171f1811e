/*
 * Implements FileForker for Mac OS X on top of java.io. Almost every method builds the data-fork
 * or resource-fork File from the current path with getForkFile and delegates to it, so the forker
 * must be given a path before any fork call. The Finder type and creator go through FileManager,
 * while default types live only in fields. Access rights and comments are unsupported and throw.
 */
package ixmeza.io;

import com.apple.eio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** FF_MacOSX is the FileForker of Mac OS X. The data fork is the file itself, the resource fork
 * is &lt;path&gt;/..namedfork/rsrc, and the Finder type and creator go through
 * com.apple.eio.FileManager. Names are transcoded by PF_MacOSX.
 */
public class FF_MacOSX extends FileForker
{
/**
 * Set only by setDefaultTypes and returned only by the getters; getFileInfo reads FileManager
 * instead.
 */
private int myType, myCreator;

public FF_MacOSX ()
	{
	super();
	usePathname ( new Pathname ( 8, new PF_MacOSX() ) );
	}

/** Return the File of the data fork or of the resource fork.
 */
public File getForkFile ( boolean isResource )
	{
	File data = new File ( getPath() );
	// /x/a.txt gives /x/a.txt/..namedfork/rsrc for the resource fork; the data fork is the path
	// itself.
	return isResource ? new File ( data, "..namedfork/rsrc" ) : data;
	}

public int getNameLimit () { return 255; }
/**
 * Existence, kind, visibility and permissions all come from the data fork's File.
 */
public boolean exists () { return getForkFile(false).exists(); }
public boolean isFile () { return getForkFile(false).isFile(); }
public boolean isDirectory () { return getForkFile(false).isDirectory(); }
/** Finder alias files can't be told apart through java.io, so none is one.
 */
public boolean isAlias () { return false; }
public boolean isHidden () { return getForkFile(false).isHidden(); }
public boolean canRead () { return getForkFile(false).canRead(); }
public boolean canWrite () { return getForkFile(false).canWrite(); }

/** Return the length of the data fork plus the resource fork.
 */
public long length ( boolean followLinks )
	{ return getForkFile(false).length() + getForkFile(true).length(); }

/**
 * Listing, folder creation and deletion act on the data-fork path only.
 */
public String [] list () { return getForkFile(false).list(); }
public boolean makeDir () { return getForkFile(false).mkdir(); }
public boolean delete () { return getForkFile(false).delete(); }

public void renameLeaf ( String newName ) throws IOException
	{
	// Copies the current Pathname, swaps in newName and moves there with moveTo, which also
	// repoints this forker.
	Pathname to = getPathReplica();
	to.swap ( newName );
	moveTo ( to );
	}

/** Move the file and make the destination the target.
 */
public void moveTo ( Pathname destination ) throws IOException
	{
	// A failed renameTo throws and leaves the path unchanged. On success the Pathname is set to
	// the destination, so later calls reach the moved file.
	if ( ! getForkFile(false).renameTo ( new File ( destination.getPath() ) ) )
		throw new IOException ( "Can't move " + getPath() + " to " + destination.getPath() );
	getPathname().set ( destination );
	}

/**
 * Streams and random access open the fork's File directly; with append set, existing fork bytes
 * are kept.
 */
public InputStream makeForkInputStream ( boolean isResource ) throws IOException
	{ return new FileInputStream ( getForkFile(isResource) ); }

public OutputStream makeForkOutputStream ( boolean isResource, boolean append ) throws IOException
	{ return new FileOutputStream ( getForkFile(isResource), append ); }

public RandomRW makeForkRandomRW ( boolean isResource, boolean rewriteAppend ) throws IOException
	{ return new RandomRW ( getForkFile(isResource), rewriteAppend ); }

public void setDefaultTypes ( int forkType, int forkCreator )
	{
	myType = forkType;
	myCreator = forkCreator;
	}

public int getDefaultFileType () { return myType; }
public int getDefaultFileCreator () { return myCreator; }

public FileInfo getFileInfo ( boolean followAlias ) throws IOException
	{
	String path = getPath();
	// Type and creator are read from FileManager by path; the time is the data fork's
	// lastModified, which java.io reports as 0 when unknown.
	return new FileInfo ( FileManager.getFileType(path), FileManager.getFileCreator(path), getForkFile(false).lastModified() );
	}

/** Set the type and creator, and the modification time unless it is 0.
 */
public void setFileInfo ( FileInfo info ) throws IOException
	{
	FileManager.setFileTypeAndCreator ( getPath(), info.fileType, info.fileCreator );
	// A zero time means none was given, so the file's time is left unchanged.
	if ( info.modified != 0 ) getForkFile(false).setLastModified ( info.modified );
	}

/**
 * Access rights and comments always throw UnsupportedIOException.
 */
public FileAccess getFileAccess () throws IOException
	{ throw new UnsupportedIOException ( "FileAccess unsupported" ); }

public void setFileAccess ( FileAccess set, boolean recursive ) throws IOException
	{ throw new UnsupportedIOException ( "FileAccess unsupported" ); }

public String getComment () throws IOException
	{ throw new UnsupportedIOException ( "Comment unsupported" ); }

public void setComment ( String comment ) throws IOException
	{ throw new UnsupportedIOException ( "Comment unsupported" ); }

/** Resolve symbolic links and . or .. names through the canonical path.
 */
public Pathname makeResolved () throws IOException
	{
	Pathname resolved = new Pathname ( getPathname().count(), getPathname().getFormat() );
	// getCanonicalPath resolves links and . or .. segments. The result is a new Pathname with this
	// one's count and format, and this forker's own path is left unchanged.
	resolved.setPath ( getForkFile(false).getCanonicalPath() );
	return resolved;
	}

} // end of class FF_MacOSX
