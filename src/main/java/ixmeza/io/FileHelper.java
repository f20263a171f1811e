/*
 * Points its FileForker's target Pathname at the absolute path of a java.io.File and, on request,
 * has the forker resolve that target in place. Every method goes through the forker, so the helper
 * keeps no path of its own. getPathname hands back the forker's own Pathname, so changes made
 * through it change the forker's target.
 */
package ixmeza.io;

import java.io.File;
import java.io.IOException;

/** A FileHelper sets the target of its FileForker from a java.io.File and resolves it.
 */
public class FileHelper
{
private final FileForker myForker;

/** Construct a helper on the given forker, which must hold a target Pathname.
 */
public FileHelper ( FileForker forker )
	{ myForker = forker; }

/** Set the forker's target to the absolute path of the given File.
 */
public void setPath ( File file )
	{ myForker.getPathname().setPath ( file.getAbsolutePath() ); }

/** Replace the target with its resolved form when asked to.
 * @exception IOException The path can't be resolved.
 */
public void resolveAliases ( boolean resolve )
	throws IOException
	{ if ( resolve ) myForker.selfResolve(); }

/** Return the path of the target.
 */
public String getPath ()
	{ return myForker.getPath(); }

/** Return the target Pathname itself, for modification.
 */
public Pathname getPathname ()
	{ return myForker.getPathname(); }

} // end of class FileHelper
