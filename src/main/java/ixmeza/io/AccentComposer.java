package ixmeza.io;

import java.util.Hashtable;

/** An AccentComposer helps combine accent diacritical marks with base letters for composing
 * precomposed Unicode characters. E.g., "ü" is a u with an umlaut accent, and in some
 * contexts might be written as the composition of "u" followed by a combining umlaut.
 * AccentComposer can convert such a composition into "ü" within a character array.
 */
public class AccentComposer
{
public static AccentComposer getCompositions ()
	{ return singleton; }
/**
 * Declared before the static block that fills it. Static initialisation follows textual order, so
 * the block must stay after this line.
 */
private static AccentComposer singleton = new AccentComposer();

public static String composeAccents ( String compose )
	{ return singleton.compose(compose); }


private String myAccents = "";
private Hashtable myComps = new Hashtable();

static
{
// The base letter at each index of the second string maps to the precomposed letter at the same
// index of the third.
singleton.add ( '\u0300', "AaEeIiOoUu", "ÀàÈèÌìÒòÙù" );		// U+0300 COMBINING GRAVE
singleton.add ( '\u0301', "AaEeIiOoUuYy", "ÁáÉéÍíÓóÚúÝý" );	// U+0301 COMBINING ACUTE
singleton.add ( '\u0302', "AaEeIiOoUuYy", "ÂâÊêÎîÔôÛûŶŷ" ); // U+0302 COMBINING CIRCUMFLEX
singleton.add ( '\u0303', "AaNnOoUu", "ÃãÑñÕõŨũ" );		// U+0303 COMBINING TILDE
singleton.add ( '\u0308', "AaEeIiOoUuYy", "ÄäËëÏïÖöÜüŸÿ" );	// U+0308 COMBINING UMLAUT
singleton.add ( '\u030a', "Aa", "Åå" );					// U+030A COMBINING RING
singleton.add ( '\u0327', "Cc", "Çç" );					// U+0327 COMBINING CEDILLA
}

/** Clear all compositions
 */
public void clear ()
	{
	myAccents = "";
	myComps.clear();
	}

/** Add a composition with the given Accent and base "prelim" String. The accented equivalents
 * are in the corresponding "postlim" position.
 * @param accent The accent mark character.
 * @param prelim Sequence of preliminary characters to accent, such as "AaEeIi".
 * @param postlim Corresponding characters to use once accented.
 */
public void add ( char accent, String prelim, String postlim )
	{
	if ( prelim == null || postlim == null ) return;
	// Null or mismatched strings are ignored silently. Adding an accent again replaces its mapping
	// and lists it twice in myAccents, which the indexOf lookups tolerate.
	if ( prelim.length() != postlim.length() ) return;
	myAccents = myAccents + accent;
	myComps.put ( new Character(accent), new String[] { prelim, postlim } );
	}

/** Returns the given String with its accents composed; null and empty Strings as they are.
 */
public String compose ( String compose )
	{
	if ( compose == null || compose.length() == 0 ) return compose;
	char[] chars = compose.toCharArray();
	return new String ( chars, 0, compose ( chars, 0, chars.length ) );
	}

/** Compose transforms any necessary characters in the given span, updates the array, and returns
 * the new length in the given range.
 */
public int compose ( char [] chars, int offset, int count )
	{
	// Compacts the span in place. Accent characters are removed, and the preceding kept character
	// is replaced when it has a precomposed form. E.g. u followed by U+0308 becomes ü, and the
	// count drops from 2 to 1. An accent with no mapping for its base is simply dropped. Invalid
	// arguments return 0.
	if ( chars == null || chars.length == 0 || offset < 0 || count <= 0 ) return 0;
	String known = accents();
	// put never passes get, so writes never overwrite a character not yet read.
	int put = offset;
	int stop = offset + count;
	for ( int get=offset; get<stop; get++ )
		{
		char sign = chars[get];
		if ( known.indexOf(sign) < 0 ) 
			{
			chars[put++] = sign;
			continue;
			}
		// an accent without a preceding base character in the span has nothing to combine with
		if ( put <= offset ) continue;
		String[] comp = mapping(sign);
		int at = comp[0].indexOf ( chars[put-1] );
		if ( at >= 0 ) chars[put-1] = comp[1].charAt(at);
		}
	return put - offset;
	}

// =======================================================================================
// Supporting accessors

/** Return the String of Accents, in arbitrary order, known to this Composer.
 */
public String accents ()
	{ return myAccents; }

/** Return the 2-String mapping of plain base characters to their accented equivalents.
 * @return A String[]{ plain-base-char_string, accented-equiv-char_string } or null if not known.
 * The strings have the same number of characters, and each index to one String corresponds to the
 * same index in the other.
 */
public String[] mapping ( char accent )
	{ return (String[]) myComps.get ( new Character(accent) ); }

} // end of class AccentComposer
