package ixmeza.io;

/** PF_MacOSX translates between literal Unicode names and filesystem names,
 * in which a / of the literal name is stored as a :.
 */
final public class PF_MacOSX extends PathnameFormat
{
/** Construct a transcoder which maps / in literal names to : in filesystem names and back.
 */
protected PF_MacOSX ()
	{
	super ( '/', true );
	}

/** Convert from raw filesystem name to literal Unicode form.
 */
public String asLiteral ( String encoded )
	{
	// The filesystem stores a / in a name as :, since / separates path parts. So "a:b" reads as
	// "a/b", and asFormatted turns it back. Null passes through unchanged.
	if ( encoded != null && encoded.indexOf(':') >= 0 ) encoded = encoded.replace ( ':', '/' );
	return AccentComposer.composeAccents ( encoded );
	}

/** Convert from literal Unicode name to raw filesystem form.
 */
public String asFormatted ( String decoded )
	{
	if ( decoded != null && decoded.indexOf('/') >= 0 ) decoded = decoded.replace ( '/', ':' );
	return decoded;
	}

} // end of class PF_MacOSX
