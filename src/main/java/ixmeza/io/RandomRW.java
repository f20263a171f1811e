/*
 * Opens a fork file in "rw" mode through RandomAccessFile, which creates a missing file, and can
 * empty it first.
 */
package ixmeza.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** RandomRW gives random read and write access to one fork of a file.
 */
public class RandomRW extends RandomAccessFile
{
/** Open the fork file for reading and writing.
 * @param rewriteAppend false to empty the fork first, true to keep its content.
 */
public RandomRW ( File fork, boolean rewriteAppend )
	throws IOException
	{
	super ( fork, "rw" );
	// setLength(0) drops the old content so a rewrite starts from nothing; otherwise the earlier
	// bytes stay in place.
	if ( ! rewriteAppend ) setLength ( 0 );
	}

} // end of class RandomRW
