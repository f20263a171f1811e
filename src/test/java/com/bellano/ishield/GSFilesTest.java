/*
 * Drives the example hotfix installer end to end against temporary folders. HotfixInstaller builds
 * a wizard over a product folder and a hotfix folder whose files/ subtree holds the payload; the
 * product service installs or uninstalls it, and the assertions read back files, times,
 * permissions and logs. The static helpers write and read UTF-8 files, look up the product service
 * and GSAbstractFiles beans, and search the UTF-16 Hotfix.log for a localized message. YesUI
 * stands in for the user so the questions can be counted. Looping tests reuse one wizard and
 * change only the root product's location and replace option between runs.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.installshield.archive.ArchiveBuilder;
import com.installshield.product.Product;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.SourceFile;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.SilentWizardUI;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.WizardServicesImpl;

import hotfix.HotfixInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** GSFiles through the example's product tree, and the log lines of new files. */
public class GSFilesTest
{
	@Rule
	public RegistryFolder registry = new RegistryFolder();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A fixed time in milliseconds; the tests set file times to it or 100000 ms either side and
	 * compare them exactly.
	 */
	static final long T = 1577923200000L;

	static File write( File dir, String name, String text ) throws IOException
	{
		// Creates missing parent folders, so names such as "files/d/b.sh" work.
		File f = new File( dir, name );
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream( f );
		out.write( text.getBytes( "UTF-8" ) );
		out.close();
		return f;
	}

	static String read( File f ) throws IOException
	{
		return new String( Files.readAllBytes( f.toPath() ), "UTF-8" );
	}

	/** Whether the product's hotfix log holds the line of the file. */
	static boolean logged( File product, String key, Object file ) throws IOException
	{
		// The log is decoded as UTF-16 and searched for the exact localized message, with the
		// file's toString as its only argument.
		String log = new String( Files.readAllBytes( new File( product, "Hotfix.log" ).toPath() ), "UTF-16" );
		return log.contains( LocalizedStringResolver.resolve( "GR_Strings", key, new String[] { file.toString() } ) );
	}

	static ProductServiceImpl ps( Wizard w ) throws Exception
	{
		return (ProductServiceImpl)w.getServices().getService( "productService" );
	}

	static GSAbstractFiles action( Wizard w, String id ) throws Exception
	{
		return (GSAbstractFiles)ps( w ).getProductTree().findBean( id );
	}

	/** Answers Yes to every question and counts them. */
	static class YesUI extends SilentWizardUI
	{
		int asked;
		/**
		 * Always picks the first option, which these tests treat as Yes, and counts each call.
		 */
		public Object getUserInput( String title, String message, Object[] options, Object defaultOption )
		{
			asked++;
			return options[0];
		}
	}

	@Test
	public void installWritesTimesPermissionsAndLogsAndUninstallKeepsUserFiles() throws Exception
	{
		File product = tmp.newFolder( "product" );
		File hotfix = tmp.newFolder( "hotfix" );
		// A fixed time on a.txt checks that the install keeps the source modification time.
		write( hotfix, "files/a.txt", "a" ).setLastModified( T );
		File b = write( hotfix, "files/d/b.sh", "b" );
		// Distinct owner, group and other bits on b.sh check that the install carries permissions
		// over.
		Files.setPosixFilePermissions( b.toPath(), PosixFilePermissions.fromString( "rwxr-x---" ) );
		Wizard w = HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer" ) );
		ps( w ).install( new OperationState() );

		assertEquals( "a", read( new File( product, "a.txt" ) ) );
		assertEquals( T, new File( product, "a.txt" ).lastModified() );
		assertEquals( "rwxr-x---", PosixFilePermissions.toString( Files.getPosixFilePermissions( new File( product, "d/b.sh" ).toPath() ) ) );
		assertTrue( new File( product, "_uninst/resources/files/InstalledFiles.log" ).isFile() );
		assertTrue( new File( product, "_uninst/resources/files/Directories.log" ).isFile() );
		assertTrue( logged( product, "HotfixLogNewFileSuccess.message", new File( product, "d/b.sh" ) ) );

		// A file the user added after the install, inside the installed folder d, must survive the
		// uninstall.
		write( product, "d/mine.txt", "user" );
		// The uninstaller built from the product folder alone must exit with 0.
		assertEquals( 0, HotfixInstaller.createUninstaller( product ).run() );
		assertFalse( new File( product, "a.txt" ).exists() );
		assertFalse( new File( product, "d/b.sh" ).exists() );
		assertTrue( new File( product, "d/mine.txt" ).exists() );
	}

	@Test
	public void uninstallDeletesNoFolderAboveTheInstallFolder() throws Exception
	{
		File product = tmp.newFolder( "product" );
		File hotfix = tmp.newFolder( "hotfix" );
		write( hotfix, "files/a.txt", "a" );
		new File( product, "sub" ).mkdir();
		Wizard w = HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer" ) );
		// A relative install location on the files bean places the payload under sub/inst inside
		// the product.
		action( w, "files" ).setInstallLocation( "sub/inst" );
		ps( w ).install( new OperationState() );
		assertTrue( new File( product, "sub/inst/a.txt" ).exists() );
		ps( w ).uninstall( new OperationState() );
		// Uninstall removes the inst folder it created but not sub, which existed before the
		// install.
		assertFalse( new File( product, "sub/inst" ).exists() );
		assertTrue( new File( product, "sub" ).isDirectory() );
	}

	@Test
	public void replaceOptionsKeepReplaceIfNewerOrAsk() throws Exception
	{
		File hotfix = tmp.newFolder( "hotfix" );
		write( hotfix, "files/older.txt", "new" ).setLastModified( T );
		write( hotfix, "files/newer.txt", "new" ).setLastModified( T );
		Wizard w = HotfixInstaller.createInstaller( tmp.newFolder( "product" ), hotfix, tmp.newFolder( "installer" ) );
		YesUI ui = new YesUI();
		w.setUI( ui );
		Product root = (Product)ps( w ).getProductTree().getRoot();
		// option: the files that exist older and newer than the setup's, then the questions asked
		String[] expected = { "new new 0", "old old 0", "new old 0", "new new 1", "new new 2" };
		for ( int option = 1; option <= 5; option++ )
		{
			File product = tmp.newFolder( "p" + option );
			// 100000 ms before and after T makes one existing file older and one newer than the
			// payload.
			write( product, "older.txt", "old" ).setLastModified( T - 100000 );
			write( product, "newer.txt", "old" ).setLastModified( T + 100000 );
			root.setInstallLocation( product.getPath() );
			root.setReplaceOption( option );
			ui.asked = 0;
			ps( w ).install( new OperationState() );
			assertEquals( "option " + option, expected[option - 1],
				read( new File( product, "older.txt" ) ) + " " + read( new File( product, "newer.txt" ) ) + " " + ui.asked );
		}
	}

	@Test
	public void removeOptionsKeepModifiedFilesOrAsk() throws Exception
	{
		File hotfix = tmp.newFolder( "hotfix" );
		write( hotfix, "files/same.txt", "s" );
		write( hotfix, "files/changed.txt", "c" );
		Wizard w = HotfixInstaller.createInstaller( tmp.newFolder( "product" ), hotfix, tmp.newFolder( "installer" ) );
		YesUI ui = new YesUI();
		w.setUI( ui );
		Product root = (Product)ps( w ).getProductTree().getRoot();
		// option: whether the unchanged and the changed file are left, then the questions asked
		String[] expected = { "false false 0", "true true 0", "false true 0", "false false 1", "false false 2" };
		for ( int option = 1; option <= 5; option++ )
		{
			File product = tmp.newFolder( "p" + option );
			root.setInstallLocation( product.getPath() );
			// Option 1 is used for the install so both files are written regardless of the option
			// under test.
			root.setReplaceOption( 1 );
			ps( w ).install( new OperationState() );
			// Moving changed.txt's time 100000 ms into the future marks it as modified since the
			// install.
			new File( product, "changed.txt" ).setLastModified( System.currentTimeMillis() + 100000 );
			root.setReplaceOption( option );
			ui.asked = 0;
			ps( w ).uninstall( new OperationState() );
			assertEquals( "option " + option, expected[option - 1],
				new File( product, "same.txt" ).exists() + " " + new File( product, "changed.txt" ).exists() + " " + ui.asked );
		}
	}

	@Test
	public void replaceMergesTheLogsOfBothInstalls() throws Exception
	{
		File product = tmp.newFolder( "product" );
		// Folder e exists before the first install, yet the test expects the merged logs to let
		// the uninstall remove it along with n.
		new File( product, "e" ).mkdir();
		File hotfix = tmp.newFolder( "hotfix" );
		write( hotfix, "files/e/x.txt", "1" ).setLastModified( T );
		ps( HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer" ) ) ).install( new OperationState() );
		// The second install both changes an installed file and adds one in a new folder n.
		write( hotfix, "files/e/x.txt", "2" );
		write( hotfix, "files/n/y.txt", "2" );
		ps( HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer2" ) ) ).install( new OperationState() );
		assertEquals( "2", read( new File( product, "e/x.txt" ) ) );

		assertEquals( 0, HotfixInstaller.createUninstaller( product ).run() );
		assertFalse( new File( product, "e" ).exists() );
		assertFalse( new File( product, "n" ).exists() );
	}

	/** A folder in the way of a file fails its extraction in install and in replace. */
	@Test
	public void aFileThatCannotBeExtractedIsNotLoggedAsInstalled() throws Exception
	{
		File product = tmp.newFolder( "product" );
		File hotfix = tmp.newFolder( "hotfix" );
		write( hotfix, "files/x.txt", "x" );
		// A folder named x.txt, holding a user file, stands where the file x.txt would be
		// extracted.
		write( product, "x.txt/keep", "user" );
		Wizard w = HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer" ) );
		( (Product)ps( w ).getProductTree().getRoot() ).setReplaceOption( 1 );
		ps( w ).install( new OperationState() );
		assertFalse( logged( product, "HotfixLogNewFileSuccess.message", new File( product, "x.txt" ) ) );
		assertTrue( logged( product, "HotfixLogNewFileFailed.message", new File( product, "x.txt" ) ) );

		product = tmp.newFolder( "product2" );
		// A clean first install into product2 gives the later install existing logs to replace.
		ps( HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer2" ) ) ).install( new OperationState() );
		write( hotfix, "files/y.txt", "y" );
		write( product, "y.txt/keep", "user" );
		w = HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer3" ) );
		( (Product)ps( w ).getProductTree().getRoot() ).setReplaceOption( 1 );
		ps( w ).install( new OperationState() );
		// The blocked y.txt from the replacing install must not reach the installed-files log.
		assertFalse( read( new File( product, "_uninst/resources/files/InstalledFiles.log" ) ).contains( "y.txt" ) );
	}

	@Test
	public void buildPacksTheIncludedFilesThatAreNotExcluded() throws Exception
	{
		File hotfix = tmp.newFolder( "hotfix" );
		String[] names = { "a.txt", "b.txt", "c.log", "d/e.txt", "f.bin" };
		for ( int i = 0; i < names.length; i++ )
			write( hotfix, "files/" + names[i], "" );
		ProductTree tree = HotfixInstaller.createProductTree( tmp.newFolder( "product" ), hotfix );
		File installer = tmp.newFolder( "installer" );
		// Wizard services are built by hand so that ArchiveBuilder has a product service over this
		// tree.
		WizardServicesImpl ws = new WizardServicesImpl( installer );
		ws.putService( "productService", new ProductServiceImpl( tree, ws ) );
		Wizard w = new Wizard( "", new WizardTree( new WizardSequence() ), ws );
		GSFiles files = (GSFiles)tree.findBean( "files" );
		SourceFile sf = files.getFiles()[0];

		sf.setPattern( "*.txt; *.log" );
		sf.setExcludePattern( "b*" );
		// "*.txt; *.log" with exclude "b*" keeps a.txt, c.log and d/e.txt; b.txt is excluded and
		// f.bin never matches.
		assertEquals( "[a.txt, c.log, d/e.txt]", packed( installer, w, tree, files ) );
		sf.setUsingGNUPattern( true );
		// In GNU mode the pattern is a regular expression matched against the relative path, so
		// only d/e.txt passes.
		sf.setPattern( "d/.*" );
		sf.setPathForFiltering( SourceFile.FILTER_RELATIVE_PATH );
		assertEquals( "[d/e.txt]", packed( installer, w, tree, files ) );
		// "(" is not a valid expression; the build still completes and packs nothing.
		sf.setPattern( "(" );
		assertEquals( "[]", packed( installer, w, tree, files ) );
	}

	private static String packed( File installer, Wizard w, ProductTree tree, GSFiles files ) throws IOException
	{
		new ArchiveBuilder( installer, w, tree ).build();
		List names = new ArrayList();
		// The index range is "start:end" with end exclusive; sorting makes the comparison
		// independent of archive order.
		String[] range = files.getArchiveIndexRange().split( ":" );
		for ( int i = Integer.parseInt( range[0] ); i < Integer.parseInt( range[1] ); i++ )
			names.add( files.getArchiveIndexAccessor().getFileName( i ) );
		Collections.sort( names );
		return names.toString();
	}

	@Test
	public void typeAndCreatorCodesKeepHighBytes()
	{
		// A value with the top bit set and an 0xFF byte must survive the round trip, which catches
		// sign extension of bytes.
		assertEquals( 0x8AFF0180, GSAbstractFiles.toInt( GSAbstractFiles.toByteArray( 0x8AFF0180 ) ) );
	}
}
