package ixmeza.io;

/** PF_MacOS translates between literal Unicode names and escaped names, in which
 * the characters / and % are represented as %2F and %25.
 * <p>
 * How names are escaped:
 * <table border=1 cellspacing=0 ><tr><th>Output </th><th>Input</th></tr>
 * <tr><td>Name with a single / converts to %2F </td><td>Name or path has / in it</td></tr>
 * <tr><td>Name with a single % converts to %25 </td><td>Name or path has % in it</td></tr>
 * </table>
 */
final public class PF_MacOS extends PathnameFormat
{
public static final char SEP = '/';
public static final char ESCAPE = '%';
/**
 * toLiteralName decodes these back, and it accepts hex digits in either case.
 */
private static final String SEP_SUB = "%2F";
private static final String ESCAPE_SUB = "%25";


/** Construct a transcoder for Mac HFS names which uses escaped names for / and %.
 */
protected PF_MacOS ()
	{
	super ( SEP, true );
	}

// ------------------------------------------------------------------- 
// instance methods implemented to comply with base class interface

/** Convert from escaped name to literal Unicode form.
 */
public String asLiteral ( String encoded )
	{
	// first, do literal byte translations as in toLiteralName,
	// and second, do Unicode accent recompositions
	return AccentComposer.composeAccents ( toLiteralName(encoded) );
	}

/** Convert from literal Unicode name to escaped form.
 */
public String asFormatted ( String decoded )
	{
	return toEscapedName ( decoded );
	}

// -------------------------------------
// Public static methods enforcing the rules and contingencies at a low level

/** Check a String to see if containsMacEscapees. Null and empty String are always false.
 * Returns true iff contains / or %.
 */
public static boolean containsMacEscapees ( String name )
	{
	if ( name == null || name.length() == 0 ) return false;
	if ( name.indexOf(ESCAPE) >= 0 ) return true;
	if ( name.indexOf(SEP) >= 0 ) return true;
	return false;
	}

/** Convert a literal name to its escaped form, replacing % with %25 and / with %2F.
 * 
 * @param unescaped literal name
 * @return the escaped name, or the given name itself if nothing needs escaping.
 */
public static String toEscapedName ( String unescaped )
	{
	// A name needing no escape is returned as the same String, including null and "".
	if ( ! containsMacEscapees ( unescaped ) ) return unescaped;
	char[] chars = unescaped.toCharArray ();
	StringBuffer sb = new StringBuffer ( chars.length );
	// One pass, so a % produced by a substitution is never escaped again: "50%/x" becomes
	// "50%25%2Fx".
	for ( int i = 0; i < chars.length; i++ )
		{
		int ch = chars[i];
		switch ( ch )
			{
			case ESCAPE: sb.append ( ESCAPE_SUB ); break;
			case SEP: sb.append ( SEP_SUB ); break;
			default:
				sb.append ( (char) ch );
				break;
			}
		}
	return sb.toString ();
	}


/** Convert an escaped name to its literal form. Each %xx sequence of two hex digits is
 * replaced by the corresponding MacRoman character.
 *
 * @param mixedName possibly includes escaped characters
 */
public static String toLiteralName ( String mixedName )
	{
	if ( mixedName == null ) return mixedName;
	else if ( mixedName.indexOf(ESCAPE) < 0 ) return mixedName;
	char[] chars = mixedName.toCharArray ();
	StringBuffer sb = new StringBuffer ( mixedName.length() );
	for ( int i = 0; i < chars.length; i++ )
		{
		int ch = chars[i];
		// Any %xx with two hex digits is decoded through MacRoman, not only %2F and %25. E.g.
		// "%C3" becomes the MacRoman character for 0xC3. A % not followed by two hex digits is
		// kept as it is.
		if ( ch == ESCAPE && i+2 < chars.length ) // %...
			{
			int hi = Character.digit ( chars[i+1], 16 ), lo = Character.digit ( chars[i+2], 16 );
			if ( hi >= 0 && lo >= 0 ) { ch = MacRoman.fromMacRoman ( (hi << 4) + lo ); i += 2; }
			}
		sb.append ( (char) ch );
		}
	return sb.toString ();
	}

} // end of class PF_MacOS
