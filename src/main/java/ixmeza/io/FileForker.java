package ixmeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** FileForker abstracts out some common interface functions that can be implemented differently
 * on different filesystems.
 * <p>
 * The term Pathname is used in method names when such parameters represent a plan-ahead or
 * uninstantiated file specification.
 * <p>
 * The FileForker.Alias and FileForker.Watcher facilities are optional; the default implementations
 * return null or throw UnsupportedIOException.
 */
abstract public class FileForker
{
/**
 * A shared zero-length array, so callers need not allocate one.
 */
public static final byte[] NO_BYTES = new byte[0];

/**
 * One factory for the whole process, used by every call to MakeOne.
 */
private static Class factoryClass = null;

/** MakeOne returns a new FileForker the factory built to make. It is to be used when instantiating
 * or initializing generic FileForker-handling classes.
 * @exception IllegalArgumentException The factory doesn't work -- check the message for details.
 */
public static FileForker MakeOne ()
	throws IllegalArgumentException
	{
		// Every failure to instantiate becomes an IllegalArgumentException naming the factory
		// class, so callers handle one exception type. A null factory surfaces as the
		// NullPointerException caught below. The class needs a public no-argument constructor.
		String why = "Unknown error ";
		try {
			return (FileForker)factoryClass.newInstance();
		} catch (NullPointerException bad) {
			why = "Null factory Class: ";
		} catch (ClassCastException yoop) {
			why = "Must be a FileForker subclass: ";
		} catch (InstantiationException bummer) {
			why = "Can't be abstract: ";
		} catch (IllegalAccessException used) {
			why = "Constructor must be public: ";
		} catch ( Throwable nuts ) {
			why = "Can't use factory: caught " + nuts.getClass().getName() + ": " + nuts.getMessage() + ": ";
		}
		throw new IllegalArgumentException ( why + String.valueOf(factoryClass) );
	}

/** Set the Factory anywhere in the process. Only one factory is used for the current process,
 * and this forcefully sets it for any FileForker construction. Set to null to prevent FileForker
 * construction.
 * @exception IllegalArgumentException The Class can't be found, or isn't a FileForker subclass,
 * or has no public constructor, or has an abstract class definition.
 */
public static void SetFactory ( String fqcn )
	throws IllegalArgumentException
	{
		// Null clears the factory, after which MakeOne always throws.
		if ( fqcn == null ) { factoryClass = null; return; }
		String why = "Unknown error ";
		// Any failure here, including one from the dry run in SetFactoryClass, leaves the factory
		// null.
		try { SetFactoryClass(Class.forName(fqcn)); return; }
			catch ( IllegalArgumentException bad ) { factoryClass = null; throw bad; }
			catch ( ClassNotFoundException oops ) { why = "Class not found: "; }
			catch ( Throwable nuts ) 
				{ why = "Can't set factory: caught " + nuts.getClass().getName() + ": " + nuts.getMessage() + ": "; }
		factoryClass = null;
		throw new IllegalArgumentException ( why + fqcn );
	}

/** Set the Factory anywhere in the process. Only one factory is used for the current process,
 * and this forcefully sets it for any FileForker construction. Set to null to prevent FileForker
 * construction.
 * @exception IllegalArgumentException The Class is not null, and is not a FileForker subclass,
 * or has no public constructor, or has an abstract class definition.
 */
public static void SetFactoryClass ( Class fc )
	throws IllegalArgumentException
	{
		factoryClass = fc;
		// The test instance is discarded, and any IllegalArgumentException from MakeOne propagates
		// to the caller.
		if ( fc != null ) MakeOne(); // try a dry run now to test
	}

/** Get the Class which is currently set as the factory.
 */
public static Class GetFactory ()
	{ return factoryClass; }


// =========================================================================================
// Instance methods ...

private Pathname myTarget = null;

/** Constructor.
 */
protected FileForker ()
	{
	super();
	}

// -----------------------------------
// General edification services

/** General edification, output the full path.
 */
public String toString ()
	{ return getPath(); }


/** Get the internal Pathname of this File, for direct use or modification.
 */
public Pathname getPathname ()
	{ return myTarget; }

/** Change the Pathname of this File.
 */
public void usePathname ( Pathname use ) 
	{ myTarget = use; }

// =========================================================================================
/** A convenience method, return a replica copy of the internal Pathname.
 */
public Pathname getPathReplica ()
	{
	// Returns a copy, so changes made by the caller do not reach this forker's target.
	Pathname get = getPathname();
	if ( get == null ) return null;
	return get.replica();
	}

/** A convenience method, store a replica copy of the given Pathname. To store the given one exactly,
 * use usePathname ( pathNameInstance ) instead.
 */
public void setPathReplica ( Pathname set )
	{
	// Stores a copy, so later changes to set do not reach this forker.
	usePathname( (set == null) ? null : set.replica() );
	}

/** Same as usePathname.
 */
public final void useTarget ( Pathname target ) 
	{ usePathname(target); }

/** Like getPathReplica, physical replica of target Pathname.
 */
public final Pathname getTarget ()
	{ return getPathReplica(); }

/** Like setPathReplica, physical replica of target Pathname.
 */
public final void setTarget  ( Pathname target ) 
	{ setPathReplica ( target ); }


// --------------------------------
// Naming

/** Get the maximum number of characters this filesystem can support in a name.
 */
abstract public int getNameLimit ();

/** Get the naming of the leaf directory or file.
 */
public String getLeafName ()
	{ 
	Pathname use =  getPathname();
	return ( use != null ) ? use.last() : null; 
	}

/** Get the path of this object. Returns empty String for a null Pathname.
 */
public String getPath  ()
	{ 
	Pathname use =  getPathname();
	// A null target gives "" here, while getLeafName gives null.
	return ( use != null ) ? use.getPath() : ""; 
	}

// -----------------------------------
// File attribute inquiries 

/** Return true if the file exists.
 */
abstract public boolean exists();

/** Return true if it is data file.
 */
abstract public boolean isFile();

/** Return true if it is a directory.
 */
abstract public boolean isDirectory();

/** Return true if it is an alias.
 */
abstract public boolean isAlias();

/** Return true if it is a Symbolic Link. This default implementation always returns false.
 */
public boolean isSymlink() { return false; }

/** Return true if supposed to be invisible or hidden from normal view
 */
abstract public boolean isHidden();

/** Return true if can read.
 */
abstract public boolean canRead();

/** Return true if can write.
 */
abstract public boolean canWrite();

/** Return the length of the file or of one of its forks.
 */
abstract public long length (boolean followLinks);

// -----------------------------------
// Instance methods for getting lists of directory contents

/** Return a list of the names in this Forker's directory.
 */
abstract public String [] list ();

/** Create the directory named by this File and all missing directories leading to it,
 * returning true if any directory was created.
 * @exception IOException Precise cause unspecified.
 */
public boolean makeDirs () throws IOException
    {
    // Works on a replica installed as the target, because isDirectory and makeDir act on the
    // current target. The original Pathname is restored in finally, even when makeDir throws.
    boolean result = false;
    Pathname save = getPathname();
    try {
        // Parts are cut from the end until an existing directory or an empty path remains, then
        // put back one at a time, making each. E.g. for /a/b/c with only /a existing, c and b are
        // cut, then /a/b and /a/b/c are made.
        Pathname droplets = new Pathname(save.count(),null);
        Pathname work = save.replica();
        usePathname(work); // use the parse-up Pathname
        // cut off trailing parts until an existing directory is reached, keeping them as droplets
        while ( ! isDirectory() && work.count() != 0 ) droplets.add(work.cut());
        // work is now a Pathname of a directory which exists, or is empty ...
        // reconstruct by popping back a droplet at a time
        while ( droplets.count() != 0 )
            {
            work.add ( droplets.cut() );
            // True if any single makeDir reported creating a directory.
            result |= makeDir();
            }
        } finally { usePathname(save); }
    return result;
    }

/** Make the directory (folder) named by this File. Nothing more.
 * @exception IOException Something goes bad on filesystem modification.
 */
abstract public boolean makeDir () throws IOException;

/** Delete the file or directory.
 */
abstract public boolean delete();

/** Rename the leaf file or directory as specified.
 * @exception IOException from the rename or problem in renaming.
 */
abstract public void renameLeaf ( String newName ) throws IOException;

/** Move this File to the new location.
 */
abstract public void moveTo ( Pathname destination ) throws IOException;


/** make file-fork InputStream. */
abstract public InputStream makeForkInputStream ( boolean isResource ) throws IOException;

/** make file-fork OutputStream. */
abstract public OutputStream makeForkOutputStream ( boolean isResource, boolean append ) throws IOException;


/** make file-fork RandomRW.
 */
abstract public RandomRW makeForkRandomRW ( boolean isResource, boolean rewriteAppend ) throws IOException;

// --------------------------------
// Filesystem-dependent elective services
// meaningless for some naming-schemes

/** Set the default fork fileType and fork fileCreator, or whatever
 * specific stuff is needed to describe the fork on the filesystem
 */
abstract public void setDefaultTypes ( int forkType, int forkCreator );

/** Get the current default fork fileType, or whatever specific stuff is
 * needed to describe the fork on the filesystem.
 */
abstract public int getDefaultFileType ();
/**
 * Counterpart of getDefaultFileType for the creator given to setDefaultTypes.
 */
abstract public int getDefaultFileCreator ();

/** Get Finder bits and file Type + file Creator (or whatever specific stuff is
 * needed to describe the file on the filesystem
 */
abstract public FileInfo getFileInfo ( boolean followAlias ) throws IOException;

/** Set Finder bits and file Type + file Creator (or whatever specific stuff is
 * needed to describe the file on the filesystem
 */
abstract public void setFileInfo ( FileInfo info ) throws IOException;

/**
 * Read counterpart of setFileAccess.
 */
abstract public FileAccess getFileAccess () throws IOException;
/* Set access-mode bits, optionally recursively.
 */
abstract public void setFileAccess ( FileAccess set, boolean recursive ) throws IOException;


// get or set the "comment" associated with the file (if any)
abstract public String getComment () throws IOException;
abstract public void setComment ( String comment ) throws IOException;

/** Resolve any reference to the container directory of the leaf. 
 * This does not resolve the leaf item itself.
 * @return true if changed, false if unchanged or if there is no target Pathname.
 */
public boolean resolveLeading () 
    throws IOException
    {
    Pathname use = getPathname(); 
    if ( use == null ) return false;
    // The leaf is replaced with "." so makeResolved resolves only the container. A "." is also
    // added to the resolution so both sides compare alike. The leaf is put back in finally, so the
    // target ends as the resolved container plus the original leaf, or unchanged if resolving
    // throws.
    String leaf = use.swap(".");
    boolean changed = false;
	try {
    	Pathname resolution = makeResolved();
    	resolution.add(".");
    	if ( ! resolution.equals(use) ) { use.set(resolution); changed = true; }
		}
	finally { use.swap(leaf); }
    return changed;
    }

/** Replace the target Pathname with its fully resolved form.
 * @return true if changed, or false if unchanged.
 */
public boolean selfResolve () 
    throws IOException
    {
    // The Pathname object is updated in place, so anyone holding getPathname() sees the change. A
    // false result means nothing was written.
    Pathname resolution = makeResolved();
    if ( resolution.equals ( getPathname() ) ) return false;
    getPathname().set(resolution);
    return true;
     }

/** Return a Pathname copy of the fully resolved Pathname represented by self.
 * @exception IOException Precise cause is unspecified, but the path is not resolvable.
 */
abstract public Pathname makeResolved ()
    throws IOException;


// -----------------------------------
// Aliases
// -----------------------------------

/** makeAlias should be overridden as necessary to return a FileForker.Alias record.
 * This default implementation returns null.
 */
public Alias makeAlias () 
	throws IOException
	{ return null; }

/** createAliasFile for the appropriate filesystem, using the specified record.
 * @exception UnsupportedIOException Always, in this default implementation.
 */
public boolean createAliasFile ( Alias details, boolean prefSymlink )
	throws IOException
	{ throw new UnsupportedIOException ( "FileForker.Alias unsupported" ); }

// =========================================================================================
/** Alias implements a handle to simplify the creation of the same kind of alias repeatedly,
 * perhaps pointing to different targets.
 */
public static abstract class Alias { 
	
	/* following constants are for File Manager Alias OSType values */
	public static final int OSTYPE_FOLDER_ALIAS = 1717858928;
	public static final int OSTYPE_APPLICATION_ALIAS = 1633972848;
	public static final int OSTYPE_APP_BUNDLE_ALIAS = 1717661793;
	
	protected Alias () {}
	
	public String toString () { return originalPath(); }
	
	/**
	 * finalize calls destroy even after an explicit call, so implementations must allow repeated
	 * calls.
	 */
	protected void finalize () throws Throwable { destroy(); }
	
	/** Get the path of the original target used to create the Alias. This is especially useful
	 * for textual display of the Alias.
	 */
	abstract public String originalPath ();
	
	/**
	 * Bit flags returned by getCapabilities. isCapable needs every requested bit, e.g.
	 * isCapable(CAN_SYMLINK | CAN_ALIAS_FILE) is true only when both 0x02 and 0x01 are set.
	 */
	public static final int CAN_SYMLINK = 0x02;
	public static final int CAN_ALIAS_FILE = 0x01;
	/** getCapabilities () can be used to determine if the Alias supports symbolic links,
	 * or filesystem alias files.
	 * @returns Bit fields indicating optional alias capabilities.
	 */
	abstract public int getCapabilities ();
	/** getAliasType () indicates the filesystem-specific type of alias, represented in 4 bytes.
	 * @returns OSType file type value of the Alias.
	 */
	abstract public int getAliasType ();

	/** Indicate whether all of the given capability bits are set.
	 */
	public boolean isCapable ( int bits ) { return ( getCapabilities() & bits ) == bits; }

	/** Let go of all resources. The Object may be useless after destroy unless rebuilt.
	 */
	abstract public void destroy (); 
	
	/**
	 * A null argument means the Alias was destroyed, and the calling method fails with
	 * IOException.
	 */
	protected void needs ( Object toHave ) throws IOException
		{ if ( toHave == null ) throw new IOException ( "Alias destroyed" ); }
	}

// ------------------------------------

/** signalChange, if available for this File and FileForker implementation, signals a change
 * to the file. This default implementation always returns false.
 * @return false if not supported or if signalling failed.
 */
public boolean signalChange ( boolean defer )
	{
	// By default no change is signalled.
	return false;
	}

/** makeWatcher may be overridden to return a new Watcher for watching for changes to the
 * File represented.
 * @param specif false if generalized watching, or true if only want specific changes
 * @return null if not supported, which is always the case in this default implementation.
 */
public Watcher makeWatcher ( boolean specif )
	throws IOException
	{
	return null;
	}

/** A Watcher watches for changes to a file. makeWatcher() returns a subclassed
 * object that does the actual work.
 */
public static abstract class Watcher {
	/** Default constructor to support subclasses. */
	protected Watcher () {}
	
	/** Describe the thing being watched. */
	public String toString () { return watchedPath(); }
	/** destroy any native workings */
	protected void finalize () throws Throwable { destroy(); }
	
	/** Get the path of watched target, at time makeWatcher was called. */
	abstract public String watchedPath ();
	
	/** Get the total number of changes detected by this Watcher so far. */
	abstract public int getChangeCount ();
	
	/** Wait for the count of changes to be different from the given number, or wait for
	 * the timeout.
	 */
	abstract public int waitForChange  ( long poll, int stale ) throws InterruptedException;
	
	/** Let go of resources and clean up. */
	abstract public void destroy ();
	}

} // end of abstract FileForker class
