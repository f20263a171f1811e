/*
 * Builds a hotfix installer for a temporary product before each test, then runs the product
 * service's install against it, and uninstall in one case. The product holds bin/App.DLL and
 * lib/core.mod. The hotfix brings update/APP.dll with a set modification time, update/missing.dll
 * that matches no installed file, and modules/core.mod. The tests check replaced content,
 * timestamps and permissions, the log lines written into the product, and that uninstall undoes a
 * failed replacement.
 */
package com.bellano.ishield;

import static com.bellano.ishield.GSFilesTest.*;
import static org.junit.Assert.*;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.OperationState;

import hotfix.HotfixInstaller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The updater and the module updater (through the loaded service) replace the installed files
 * they find by name, and the log lines of updated files.
 */
public class GSUpdaterFilesTest
{
	@Rule
	public RegistryFolder registry = new RegistryFolder();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File product;
	private Wizard wizard;

	@Before
	public void build() throws IOException
	{
		product = tmp.newFolder( "product" );
		write( product, "bin/App.DLL", "old" );
		// Owner-only permissions are set so the test can see them survive the replacement. This
		// call needs a POSIX file system.
		Files.setPosixFilePermissions( new File( product, "bin/App.DLL" ).toPath(), PosixFilePermissions.fromString( "rwx------" ) );
		write( product, "lib/core.mod", "old-mod" );
		File hotfix = tmp.newFolder( "hotfix" );
		// The hotfix file differs in case from the installed App.DLL, yet the test expects it to
		// replace that file under the installed name.
		write( hotfix, "update/APP.dll", "new" ).setLastModified( T );
		write( hotfix, "update/missing.dll", "new" );
		write( hotfix, "modules/core.mod", "new-mod" );
		wizard = HotfixInstaller.createInstaller( product, hotfix, tmp.newFolder( "installer" ) );
	}

	@Test
	public void installedFilesFoundByNameAreReplacedAndLogged() throws Exception
	{
		ps( wizard ).install( new OperationState() );
		File app = new File( product, "bin/App.DLL" );
		assertEquals( "new", read( app ) );
		assertEquals( T, app.lastModified() );
		assertEquals( "rwx------", PosixFilePermissions.toString( Files.getPosixFilePermissions( app.toPath() ) ) );
		assertEquals( "new-mod", read( new File( product, "lib/core.mod" ) ) );
		// The bin folder must still hold only App.DLL: there is no copy under the hotfix's
		// spelling and no backup left behind.
		assertEquals( "[App.DLL]", java.util.Arrays.toString( new File( product, "bin" ).list() ) );
		assertTrue( logged( product, "HotfixLogFileReplaceSuccess.message", app ) );
		// missing.dll matches no installed file, so it is logged as skipped and never written.
		assertTrue( logged( product, "HotfixLogFileReplaceSkipped.message", "missing.dll" ) );
		assertTrue( logged( product, "HotfixLogCodeReplaceSuccess.message", new File( product, "lib/core.mod" ) ) );
	}

	@Test
	public void failedUpdateKeepsTheBackupThatUninstallRestores() throws Exception
	{
		int i = 0;
		// Finds the position of APP.dll in the updates action's archive index.
		while ( !"APP.dll".equals( action( wizard, "updates" ).getArchiveIndexAccessor().getFileName( i ) ) )
			i++;
		// Deleting that entry's resource leaves the install unable to read the new content, so the
		// replacement fails after the installed file has been moved aside.
		new File( tmp.getRoot(), "installer/resources/index/" + i ).delete();
		ps( wizard ).install( new OperationState() );
		File app = new File( product, "bin/App.DLL" );
		assertFalse( app.exists() );
		assertTrue( logged( product, "HotfixLogFileReplaceFailed.message", app ) );
		// Uninstall restores the backup kept by the failed step, bringing back the old content.
		ps( wizard ).uninstall( new OperationState() );
		assertEquals( "old", read( app ) );
	}
}
