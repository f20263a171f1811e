/*
 * Reads and writes the fields of a 128-byte MacBinary header held in one byte array, which callers
 * fill or send directly through getByteArray. Numbers are stored big-endian at fixed offsets
 * through get and put. The name is kept both as MacRoman bytes and as a decoded String, and only
 * loadNameAndEncoding or setName bring the String up to date. When writing, set every field first
 * and call finish last, because it stamps the signature and then computes the CRC over bytes 0 to
 * 123.
 */
package ixmeza.macbinary;

import ixmeza.io.MacRoman;

/** MacBinaryHeader is the 128-byte header of a MacBinary stream: the file name, type, creator,
 * fork lengths and dates. After it come the secondary header, the data fork and the resource
 * fork, each padded to a multiple of 128 bytes.
 */
public class MacBinaryHeader
{
public static final int SIZE = 128;
/** Seconds from the Mac epoch, 1904-01-01, to 1970-01-01.
 */
private static final long MAC_EPOCH = 2082844800L;
/** The MacBinary III signature 'mBIN'.
 */
private static final int SIGNATURE = 0x6D42494E;

/**
 * The only copy of the header; getByteArray returns this same array, so writes through it change
 * every field.
 */
private final byte[] myBytes = new byte[SIZE];
private String myName;

public MacBinaryHeader ()
	{
	}

/** Return the header bytes themselves, to be filled or written.
 */
public byte[] getByteArray ()
	{ return myBytes; }

/** Check the header bytes.
 * @param strict true to take a header whose CRC does not match as MacBinary I only if the bytes
 * MacBinary II uses (99 to 127) are all zero.
 * @return 3 for MacBinary III, 2 for MacBinary II, 1 for MacBinary I, 0 if not MacBinary.
 */
public int checkFormat ( boolean strict )
	{
	// The length byte is signed, so values 128 to 255 read as negative and fail the range check,
	// just as 0 and 64 to 127 do.
	int len = myBytes[1];
	// The fork lengths are read as four-byte ints, so a length with its top bit set comes out
	// negative and is rejected here.
	if ( myBytes[0] != 0 || myBytes[74] != 0 || myBytes[82] != 0 || len < 1 || len > 63
			|| getDataLength() < 0 || getResourceLength() < 0 )
		return 0;
	// A CRC over bytes 0 to 123 that matches the one stored in bytes 124 and 125 means MacBinary
	// II or later; MacBinary III also needs the signature at offset 102.
	if ( crc ( myBytes, 124 ) == get ( 124, 2 ) )
		return ( get ( 102, 4 ) == SIGNATURE ) ? 3 : 2;
	// Without a matching CRC the header can still count as MacBinary I; in strict mode that holds
	// only when bytes 99 to 127 are all zero.
	if ( strict )
		for ( int i = 99; i < SIZE; i++ )
			if ( myBytes[i] != 0 ) return 0;
	return 1;
	}

/** Decode the file name from its MacRoman bytes; getName returns it afterwards.
 */
public void loadNameAndEncoding ()
	{
	StringBuffer sb = new StringBuffer();
	// The count is the signed length byte; for an accepted header checkFormat has already bounded
	// it to 1 to 63, and a negative value decodes nothing.
	for ( int i = 0; i < myBytes[1]; i++ )
		sb.append ( MacRoman.fromMacRoman ( myBytes[2+i] & 0xFF ) );
	myName = sb.toString();
	}

public String getName ()
	{ return myName; }

/** Set the file name, in MacRoman, cut to 63 characters.
 */
public void setName ( String name )
	{
	// Longer names are cut to 63 characters. Characters with no MacRoman byte are stored as '?',
	// while myName keeps the original characters.
	int len = Math.min ( name.length(), 63 );
	myBytes[1] = (byte) len;
	for ( int i = 0; i < len; i++ )
		myBytes[2+i] = (byte) MacRoman.toMacRoman ( name.charAt(i) );
	myName = name.substring ( 0, len );
	}

public int getFileType () { return get ( 65, 4 ); }
public void setFileType ( int type ) { put ( 65, 4, type ); }
public int getFileCreator () { return get ( 69, 4 ); }
public void setFileCreator ( int creator ) { put ( 69, 4, creator ); }
public int getDataLength () { return get ( 83, 4 ); }
public void setDataLength ( int length ) { put ( 83, 4, length ); }
public int getResourceLength () { return get ( 87, 4 ); }
public void setResourceLength ( int length ) { put ( 87, 4, length ); }
public int getSecondaryLength () { return get ( 120, 2 ); }

/** Return the modification time in Java milliseconds, or 0 if not set.
 */
public long getModified ()
	{
	// The mask reads the four bytes as unsigned seconds, so values beyond the int range stay
	// positive.
	long secs = get ( 95, 4 ) & 0xFFFFFFFFL;
	// Zero means unset; any other value is shifted to the Java epoch, so MAC_EPOCH + 1 gives 1000
	// ms.
	return ( secs == 0 ) ? 0 : ( secs - MAC_EPOCH ) * 1000;
	}

/** Set the creation and modification times, given in Java milliseconds.
 */
public void setDates ( long created, long modified )
	{
	// Milliseconds are cut to whole seconds before the shift; the int cast keeps the low 32 bits,
	// which getModified reads back as unsigned.
	put ( 91, 4, (int) ( created / 1000 + MAC_EPOCH ) );
	put ( 95, 4, (int) ( modified / 1000 + MAC_EPOCH ) );
	}

/** Mark the header as MacBinary III, readable by MacBinary II readers, and set its CRC.
 */
public void finish ()
	{
	put ( 102, 4, SIGNATURE );
	myBytes[122] = (byte) 130;
	myBytes[123] = (byte) 129;
	// The CRC has to come last: it covers bytes 0 to 123, including the signature and the two
	// bytes just set, so any field changed after finish leaves it stale.
	put ( 124, 2, crc ( myBytes, 124 ) );
	}

/** Return the CRC-16 (CCITT polynomial 0x1021, start 0) of the first count bytes.
 */
static int crc ( byte[] bytes, int count )
	{
	// Bitwise CRC with no lookup table. crc can carry bits above bit 15 between steps, but only
	// bit 15 feeds the test, and the final mask keeps the low 16 bits.
	int crc = 0;
	for ( int i = 0; i < count; i++ )
		{
		crc ^= ( bytes[i] & 0xFF ) << 8;
		for ( int b = 0; b < 8; b++ )
			crc = ( ( crc & 0x8000 ) != 0 ) ? ( crc << 1 ) ^ 0x1021 : crc << 1;
		}
	return crc & 0xFFFF;
	}

/** Return the big-endian number of size bytes at the offset.
 */
private int get ( int at, int size )
	{
	// Reads the most significant byte first; with size 4 the result is negative when the first
	// byte's top bit is set.
	int value = 0;
	for ( int i = 0; i < size; i++ )
		value = ( value << 8 ) | ( myBytes[at+i] & 0xFF );
	return value;
	}

private void put ( int at, int size, int value )
	{
	// Fills from the last byte backwards with an unsigned shift, so put(124, 2, 0x1234) writes
	// 0x12 at 124 and 0x34 at 125; bits beyond size bytes are dropped.
	for ( int i = size - 1; i >= 0; i--, value >>>= 8 )
		myBytes[at+i] = (byte) value;
	}

} // end of class MacBinaryHeader
