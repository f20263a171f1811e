/*
 * Abstract base that fixes a separator character and whether written paths begin with it, and
 * leaves the per-name conversion to subclasses. Pathname reads separator and isRooted when it
 * splits and joins paths. It calls asLiteral on each name it parses and asFormatted on each name
 * it writes.
 */
package ixmeza.io;

/** PathnameFormat is the base of the transcoders between the literal Unicode names held in a
 * Pathname and the names a filesystem path is written with.
 */
abstract public class PathnameFormat
{
private final char mySeparator;
private final boolean isRooted;

/** Construct a format with the given separator between names.
 * @param rooted true if a path is written with a leading separator, as "/a/b".
 */
protected PathnameFormat ( char separator, boolean rooted )
	{
	mySeparator = separator;
	isRooted = rooted;
	}

/** Return the separator between names in a path.
 */
public char separator ()
	{ return mySeparator; }

/** Return true if a path is written with a leading separator.
 */
public boolean isRooted ()
	{ return isRooted; }

/** Convert from a name as written in a path to literal Unicode form.
 */
abstract public String asLiteral ( String encoded );

/** Convert from literal Unicode name to the form written in a path.
 */
abstract public String asFormatted ( String decoded );

} // end of class PathnameFormat
