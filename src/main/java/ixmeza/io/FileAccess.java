/*
 * Carries a file's Unix access bits in one public int field.
 */
package ixmeza.io;

/** FileAccess holds the access-mode bits of a file, as the Unix mode (e.g. 0644).
 */
public class FileAccess
{
public int mode;

public FileAccess ( int mode )
	{ this.mode = mode; }

} // end of class FileAccess
