/*
 * An IOException subtype with only a message, so callers can tell an unsupported FileForker
 * operation apart from other I/O failures.
 */
package ixmeza.io;

import java.io.IOException;

/** UnsupportedIOException tells that a FileForker does not support the operation asked for.
 */
public class UnsupportedIOException extends IOException
{
public UnsupportedIOException ( String why )
	{ super ( why ); }

} // end of class UnsupportedIOException
