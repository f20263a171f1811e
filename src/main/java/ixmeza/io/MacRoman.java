/*
 * Converts single characters between MacRoman byte values and Unicode through one 128-character
 * table for the upper half. A byte b sits at index b - 0x80, and the same table serves both
 * directions.
 */
package ixmeza.io;

/** MacRoman maps between MacRoman bytes and Unicode characters. Bytes below 0x80 are ASCII.
 */
public class MacRoman
{
/** Unicode characters of the MacRoman bytes 0x80 to 0xFF.
 */
private static final String HIGH =
	"ÄÅÇÉÑÖÜáàâäãåçéè"	// 0x80
	+ "êëíìîïñóòôöõúùûü"	// 0x90
	+ "†°¢£§•¶ß®©™´¨≠ÆØ"	// 0xA0
	+ "∞±≤≥¥µ∂∑∏π∫ªºΩæø"	// 0xB0
	+ "¿¡¬√ƒ≈∆«»…\u00A0ÀÃÕŒœ"	// 0xC0
	+ "–—“”‘’÷◊ÿŸ⁄€‹›ﬁﬂ"	// 0xD0
	+ "‡·‚„‰ÂÊÁËÈÍÎÏÌÓÔ"	// 0xE0
	+ "\uF8FFÒÚÛÙıˆ˜¯˘˙˚¸˝˛ˇ"	// 0xF0
	;

/** Return the Unicode character of a MacRoman byte (0 to 255).
 */
public static char fromMacRoman ( int b )
	{ return ( b < 0x80 ) ? (char) b : HIGH.charAt ( b - 0x80 ); }

/** Return the MacRoman byte of a Unicode character, or '?' if MacRoman has none.
 */
public static int toMacRoman ( char ch )
	{
	if ( ch < 0x80 ) return ch;
	// indexOf takes the first match; a character missing from the table comes back as '?' (0x3F),
	// so such characters are lost on a round trip.
	int at = HIGH.indexOf ( ch );
	return ( at < 0 ) ? '?' : 0x80 + at;
	}

} // end of class MacRoman
