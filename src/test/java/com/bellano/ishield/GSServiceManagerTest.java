/*
 * Builds a hotfix installer through HotfixInstaller into temporary folders and checks that
 * GSServiceManager packs the module updater service's jar and native library into it, then loads
 * them back at run time. A RegistryFolder rule keeps each test's registry writes in a folder of
 * its own. The third test clears the manager's static singleton by reflection for the length of
 * one install. It restores the singleton in a finally block so later tests still see the loaded
 * manager.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.bellano.ishield.services.GSModuleUpdaterService;
import com.installshield.archive.ArchiveBuilder;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductTree;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.OperationState;

import hotfix.HotfixInstaller;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The service's jar and library packed from $A(IS_HOME) at build time, loaded at run time. */
public class GSServiceManagerTest
{
	@Rule
	public RegistryFolder registry = new RegistryFolder();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Declares nothing, so it has no descriptor of its own for putService to find.
	 */
	public static class NoDescriptorService extends GSService
	{
	}

	@Test
	public void buildPacksTheServiceAndTheInstallerLoadsIt() throws Exception
	{
		File installer = tmp.newFolder( "installer" );
		Wizard w = HotfixInstaller.createInstaller( tmp.newFolder( "product" ), tmp.newFolder( "hotfix" ), installer );
		// mapLibraryName turns the base name into the platform's file name, so the checks hold on
		// any system.
		String library = System.mapLibraryName( "ModuleUpdater" );
		assertTrue( new File( installer, "archives/GSModuleUpdaterService.jar" ).isFile() );
		assertTrue( new File( installer, "resources/GSServices/" + library ).isFile() );

		GSService service = GSServiceManager.getServiceManager().getRuntimeService( GSModuleUpdaterService.NAME, w.getServices() );
		assertTrue( service instanceof GSModuleUpdaterService );
		// After loading, this system property names the folder where the packed library is found.
		assertTrue( new File( System.getProperty( "com.bellano.ishield.services.ModuleUpdater.library.path" ), library ).isFile() );
	}

	@Test( expected = GSServiceException.class )
	public void refusesAServiceWithoutItsDescriptor() throws Exception
	{
		ProductTree tree = HotfixInstaller.createProductTree( tmp.newFolder( "product" ), null );
		// The bean with id modules serves as the product action the service is attached to. The
		// expected GSServiceException comes from the missing descriptor.
		GSServiceManager.getServiceManager().putService( NoDescriptorService.class.getName(), (ProductAction)tree.findBean( "modules" ),
			new ArchiveBuilder( tmp.newFolder( "installer" ), null, tree ) );
	}

	/** Without its service no module is touched. */
	@Test
	public void anInstallerWithoutTheLibraryLeavesTheModules() throws Exception
	{
		File product = tmp.newFolder( "product" );
		File hotfix = tmp.newFolder( "hotfix" );
		GSFilesTest.write( product, "lib/m.mod", "old" );
		GSFilesTest.write( hotfix, "modules/m.mod", "new" );
		File installer = tmp.newFolder( "installer" );
		Wizard w = HotfixInstaller.createInstaller( product, hotfix, installer );
		// Deleting the packed library after the build leaves the installer without its native
		// part.
		new File( installer, "resources/GSServices/" + System.mapLibraryName( "ModuleUpdater" ) ).delete();
		Field manager = GSServiceManager.class.getDeclaredField( "theServiceManager" );
		manager.setAccessible( true );
		Object loaded = manager.get( null );
		// Clearing the static field keeps a manager left by an earlier test, which may already
		// hold the loaded service, out of this install.
		manager.set( null, null );
		try
		{
			GSFilesTest.ps( w ).install( new OperationState() );
		}
		finally
		{
			manager.set( null, loaded );
		}
		// The module keeps its old content and no backup exists, so the install neither replaced
		// the module nor prepared to replace it.
		assertEquals( "old", GSFilesTest.read( new File( product, "lib/m.mod" ) ) );
		assertFalse( new File( product, "lib/m.mod.backup" ).exists() );
	}
}
