/*
 * Tests GSInstalledProductFinder by overriding its two registry searches so they read
 * ProductVersion.xml files from temporary folders. search() runs both hooks, and each adds
 * whatever createInstalledProduct builds. The first test checks that the order found is kept and
 * that a folder reported twice yields one product. createInstalledProduct is also checked on its
 * own to reject malformed files.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSInstalledProductFinderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Finds the products in the given folders: the first through the installer registry, the rest through the platform's. */
	static class Finder extends GSInstalledProductFinder
	{
		File[] folders;
		Finder( File[] folders ) { this.folders = folders; }
		/**
		 * Reading folders[0] means a Finder needs at least one folder.
		 */
		protected void searchInstallerRegistry() { addInstalledProduct( createInstalledProduct( folders[0] ) ); }
		protected void searchPlatformRegistry()
		{
			for ( int i = 1; i < folders.length; i++ )
				addInstalledProduct( createInstalledProduct( folders[i] ) );
		}
	}

	private File product( String name, String fields ) throws IOException
	{
		File folder = tmp.newFolder( name );
		FileOutputStream out = new FileOutputStream( new File( folder, "ProductVersion.xml" ) );
		// The root element wraps the fields exactly as given, so a caller can leave one out or
		// repeat one.
		out.write( ( "<?xml version=\"1.0\"?>\n<productversion>\n" + fields + "</productversion>\n" ).getBytes( "UTF-8" ) );
		out.close();
		return folder;
	}

	/**
	 * Holds every field but buildnumber, which each test appends itself.
	 */
	private static final String COMMON = "<codename>Delta</codename><versionstring>9.0</versionstring>"
		+ "<shortversionstring>9</shortversionstring><gslanguage>GER</gslanguage><gsprodtype>FULL</gsprodtype>";

	@Test
	public void searchReadsProductVersionXmlAndKeepsOneProductPerFolder() throws IOException
	{
		File folder = product( "a", COMMON + "<buildnumber>1234</buildnumber>" );
		File other = product( "b", COMMON + "<buildnumber>2</buildnumber>" );
		// folder is passed twice, once to each search hook, so 2 products are expected from 3
		// entries, in the order first found.
		GSInstalledProduct[] found = new Finder( new File[] { folder, folder, other } ).search();

		assertEquals( 2, found.length );
		assertEquals( folder, found[0].getProductInstallLocation() );
		// The expected version lists COMMON's values with build 1234 as an int, compared through
		// GSProductVersion's equals.
		assertEquals( new GSProductVersion( "Delta", "9.0", "9", 1234, "GER", "FULL" ), found[0].getProductVersion() );
		assertEquals( other, found[1].getProductInstallLocation() );
	}

	@Test
	public void missingOrDuplicatedFieldRejectsTheFile() throws IOException
	{
		// COMMON alone lacks buildnumber. Both a missing field and a doubled field must give null
		// rather than a partial product.
		assertNull( Finder.createInstalledProduct( product( "missing", COMMON ) ) );
		assertNull( Finder.createInstalledProduct( product( "twice", COMMON + "<buildnumber>1</buildnumber><buildnumber>2</buildnumber>" ) ) );
	}

}
