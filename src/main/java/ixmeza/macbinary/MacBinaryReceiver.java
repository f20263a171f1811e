/*
 * Runs a phase machine over an incoming MacBinary stream. myAt counts the bytes consumed and
 * myStop marks where the current phase ends; nextPhase advances the phase and works out the next
 * stop from the header fields. Header bytes are copied into a MacBinaryHeader, the forks are
 * written to streams opened on the FileForker, and Finder info is set only after the resource fork
 * is closed. A forker must be supplied through useForker before setFile, processBytes or kill is
 * called.
 */
package ixmeza.macbinary;

import ixmeza.io.FileForker;
import ixmeza.io.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** A MacBinaryReceiver takes the bytes of a MacBinary stream, in pieces of any size, and writes
 * the data fork, the resource fork and the Finder info of the file through its FileForker. The
 * file is done once both forks are written; the bytes after them are ignored.
 */
public class MacBinaryReceiver
{
private FileForker myForker;
private final MacBinaryHeader myHeader = new MacBinaryHeader();
private OutputStream myOut;
/** Phase: 0 header, 1 secondary header, 2 data fork, 3 padding, 4 resource fork, 5 done.
 */
private int myPhase;
/** Stream offsets reached so far and where the current phase stops.
 */
private long myAt, myStop;

public MacBinaryReceiver ()
	{ reset(); }

public FileForker getForker ()
	{ return myForker; }

public void useForker ( FileForker forker )
	{ myForker = forker; }

/** Forget any stream in progress, so a new one can be received.
 */
public void reset ()
	{
	// Closes any fork stream still open before the counters go back to the start of a header.
	close();
	myPhase = 0;
	myAt = 0;
	myStop = MacBinaryHeader.SIZE;
	}

/** Set the file to write.
 */
public void setFile ( File file )
	{ myForker.getPathname().setPath ( file.getAbsolutePath() ); }

/** Return true once both forks and the Finder info are written.
 */
public boolean isDone ()
	{ return myPhase == 5; }

/** Take the next bytes of the stream.
 * @exception IOException The header is not MacBinary, or a fork can't be written.
 */
public void processBytes ( byte[] buf, int offset, int count )
	throws IOException
	{
	// The loop also runs with count 0 once a phase boundary is reached, so empty phases such as a
	// zero-length data fork pass without further input.
	while ( ! isDone() && ( count > 0 || myAt == myStop ) )
		{
		if ( myAt == myStop ) { nextPhase(); continue; }
		int n = (int) Math.min ( count, myStop - myAt );
		if ( myPhase == 0 ) System.arraycopy ( buf, offset, myHeader.getByteArray(), (int) myAt, n );
		else if ( myPhase % 2 == 0 ) myOut.write ( buf, offset, n );
		myAt += n;
		offset += n;
		count -= n;
		}
	}

private void nextPhase ()
	throws IOException
	{
	// Switches on the phase being left, and the post-increment moves to the next one. With no
	// secondary header the data starts at pad(128) = 128, and a 300-byte data fork ends at 428,
	// which pad rounds to 512 before the resource fork.
	switch ( myPhase++ )
		{
		case 0:
			if ( myHeader.checkFormat(false) <= 0 ) throw new IOException ( "Not a MacBinary header" );
			myStop = pad ( myStop + myHeader.getSecondaryLength() );
			myOut = myForker.makeForkOutputStream ( false, false );
			break;
		case 1:
			myStop += myHeader.getDataLength();
			break;
		case 2:
			myOut.close();
			myOut = null;
			myStop = pad ( myStop );
			break;
		case 3:
			myStop += myHeader.getResourceLength();
			// No stream is opened for an empty resource fork.
			if ( myAt < myStop ) myOut = myForker.makeForkOutputStream ( true, false );
			break;
		default:
			close();
			myForker.setFileInfo ( new FileInfo ( myHeader.getFileType(), myHeader.getFileCreator(), myHeader.getModified() ) );
		}
	}

/**
 * Rounds up to a multiple of 128: 428 becomes 512, and 512 stays 512.
 */
private static long pad ( long at )
	{ return ( at + 127 ) & ~127L; }

/** Stop receiving and delete the partly written file.
 */
public void kill ()
	{
	reset();
	myForker.delete();
	}

private void close ()
	{
	// Close errors are swallowed so that reset and kill always complete.
	try { if ( myOut != null ) myOut.close(); }
	catch ( IOException ignored ) {}
	myOut = null;
	}

} // end of class MacBinaryReceiver
