/*
 * Keeps a path as a Vector of literal names and converts it to and from a path string, handing the
 * separator, the leading-separator rule and the per-name transcoding to an optional
 * PathnameFormat. setPath splits a string and runs each name through asLiteral; getPath joins the
 * names again, running each through asFormatted. The format is fixed at construction and carried
 * over by replica. equals compares names only, so two Pathnames with different formats can be
 * equal.
 */
package ixmeza.io;

import java.util.Vector;

/** A Pathname is a list of literal names, from the root to the leaf, written as a path through
 * its PathnameFormat. A null format writes the names as they are, separated by /.
 */
public class Pathname
{
private final Vector myParts;
private final PathnameFormat myFormat;

/** Construct an empty Pathname.
 * @param capacity expected number of names.
 */
public Pathname ( int capacity, PathnameFormat format )
	{
	// A capacity of zero or less still gives the Vector room for one name.
	myParts = new Vector ( Math.max ( capacity, 1 ) );
	myFormat = format;
	}

/** Return the PathnameFormat, which may be null.
 */
public PathnameFormat getFormat ()
	{ return myFormat; }

/** Return the number of names.
 */
public int count ()
	{ return myParts.size(); }

/** Return a copy with the same names and format.
 */
public Pathname replica ()
	{
	Pathname copy = new Pathname ( count(), myFormat );
	copy.set ( this );
	return copy;
	}

/** Remove and return the last name, or null if empty.
 */
public String cut ()
	{ return count() == 0 ? null : (String) myParts.remove ( count() - 1 ); }

/** Append a literal name.
 */
public void add ( String name )
	{ myParts.addElement ( name ); }

/** Return the last name, or null if empty.
 */
public String last ()
	{ return count() == 0 ? null : (String) myParts.lastElement(); }

/** Replace the last name (or add it when empty) and return the one replaced.
 */
public String swap ( String name )
	{
	// On an empty Pathname cut yields null, so swap then just adds the name and returns null.
	String old = cut();
	add ( name );
	return old;
	}

/** Take the names of the given Pathname.
 */
public void set ( Pathname from )
	{
	// Copying from itself would clear the list before reading it and lose every name, hence the
	// early return.
	if ( from == this ) return;
	myParts.clear();
	myParts.addAll ( from.myParts );
	}

/** Replace the names with those of the given path, converted to literal form.
 * Empty names between separators are skipped.
 */
public void setPath ( String path )
	{
	myParts.clear();
	char sep = ( myFormat == null ) ? '/' : myFormat.separator();
	int at = 0;
	while ( at <= path.length() )
		{
		// With '/', "/a//b" gives the names a and b: the empty spans before the first slash and
		// between the two slashes fail the end > at test, and the last name runs to the end of the
		// string because indexOf returns -1 there.
		int end = path.indexOf ( sep, at );
		if ( end < 0 ) end = path.length();
		if ( end > at )
			{
			String name = path.substring ( at, end );
			add ( myFormat == null ? name : myFormat.asLiteral(name) );
			}
		// Stepping past the separator can push at to length + 1, which ends the loop; a trailing
		// separator leaves at == length for one more pass that finds nothing.
		at = end + 1;
		}
	}

/** Return the path, each name in formatted form.
 */
public String getPath ()
	{
	char sep = ( myFormat == null ) ? '/' : myFormat.separator();
	// With no format the path is rooted, so the names a and b give "/a/b"; an unrooted format
	// gives "a/b".
	boolean rooted = ( myFormat == null ) || myFormat.isRooted();
	StringBuffer sb = new StringBuffer();
	for ( int i = 0; i < count(); i++ )
		{
		if ( rooted || i > 0 ) sb.append ( sep );
		String name = (String) myParts.elementAt(i);
		sb.append ( myFormat == null ? name : myFormat.asFormatted(name) );
		}
	// An empty rooted Pathname still yields a lone separator, "/", while an empty unrooted one
	// yields the empty string.
	if ( rooted && count() == 0 ) sb.append ( sep );
	return sb.toString();
	}

/** Two Pathnames are equal when they hold the same names.
 */
public boolean equals ( Object other )
	{ return ( other instanceof Pathname ) && myParts.equals ( ((Pathname) other).myParts ); }

/**
 * Hashes the same Vector that equals compares, so the two stay consistent.
 */
public int hashCode ()
	{ return myParts.hashCode(); }

} // end of class Pathname
