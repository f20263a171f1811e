/*
 * A checked exception with a message, optionally chaining the underlying cause.
 */
package com.bellano.ishield;

/**
 * Thrown when a service cannot be validated, packaged, loaded or instantiated.
 */
public class GSServiceException extends Exception
{
	public GSServiceException( String message )
	{
		super( message );
	}

	public GSServiceException( String message, Throwable cause )
	{
		super( message, cause );
	}

}
