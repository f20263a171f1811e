/*
 * A TemporaryFolder rule that points the is.registry.dir system property at its own root for one
 * test, then puts back the previous value.
 */
package com.bellano.ishield;

import org.junit.rules.TemporaryFolder;

/** A folder of its own for the stand-in registry (is.registry.dir), pointed back afterwards. */
public class RegistryFolder extends TemporaryFolder
{
	private String m_previous;

	protected void before() throws Throwable
	{
		super.before();
		// The old value is saved before it is overwritten so after() can put it back.
		m_previous = System.getProperty( "is.registry.dir" );
		System.setProperty( "is.registry.dir", getRoot().getPath() );
	}

	protected void after()
	{
		// The property is restored before the folder is deleted, the reverse of the order in
		// before().
		System.setProperty( "is.registry.dir", m_previous );
		super.after();
	}
}
