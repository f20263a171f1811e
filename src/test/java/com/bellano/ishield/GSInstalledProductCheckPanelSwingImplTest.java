/*
 * Drives a GSInstalledProductCheckPanel through a scripted wizard frame once per installed build.
 * Before each run, a HotfixFinderAction with the matching bean id searches a temporary folder. The
 * test checks the status the panel sets, the choice it preselects and the state of the navigation
 * buttons. Each case gets its own folder, wizard and ScriptedUI, and a single scripted step
 * records the Next and cancel state before leaving the panel.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.awt.AWTWizardUI;

import hotfix.HotfixFinderAction;
import hotfix.HotfixInstaller;

import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSInstalledProductCheckPanelSwingImplTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each status preselects its choice: with Finish, Next is off, Cancel is Finish and closing the
	 * window ends the wizard; otherwise Next leaves with the choice (applying validates the folder).
	 */
	@Test( timeout = 60000 )
	public void eachProductStatusPreselectsItsChoice() throws Exception
	{
		// Each row is build, expected product status and expected choice. Build 0 writes no
		// ProductVersion.xml, so the first row checks a folder without a product. A choice of 1 is
		// the case where Next is off, so the selected action is then expected as 0.
		int[][] cases = { { 0, 1, 3 }, { 900, 2, 3 }, { 1200, 3, 2 }, { 1250, 4, 1 }, { 1300, 5, 1 } };
		for ( int i = 0; i < cases.length; i++ )
		{
			File folder = new File( tmp.getRoot(), "p" + i );
			folder.mkdirs();
			if ( cases[i][0] > 0 )
				ScriptedUI.product( folder, cases[i][0] );
			final ScriptedUI ui = new ScriptedUI();
			final List state = new ArrayList();
			GSInstalledProductCheckPanel panel = new GSInstalledProductCheckPanel();
			// The finder id must equal the finder bean's id set below so the panel reads that
			// bean's results.
			panel.setFinderBeanId( "finder" );
			panel.setMinimumProductVersion( HotfixInstaller.getMinimumVersion() );
			panel.setHotfixProductVersion( HotfixInstaller.getHotfixVersion() );
			panel.setSearchProduct( "DEMO 5.1" );
			HotfixFinderAction finder = new HotfixFinderAction( new File[] { folder } );
			finder.setBeanId( "finder" );
			ui.steps.add( new Runnable() {
				public void run()
				{
					AWTWizardUI.NavigationController nc = ui.getNavigationController();
					state.add( Boolean.valueOf( nc.next().isEnabled() ) );
					state.add( Integer.valueOf( nc.getCancelType() ) );
					// When Next is disabled, closing the frame is the only way out, so every
					// window listener is sent windowClosing with a null event.
					if ( nc.next().isEnabled() )
						ScriptedUI.click( nc.next() );
					else
					{
						WindowListener[] listeners = ui.getFrame().getWindowListeners();
						for ( int l = 0; l < listeners.length; l++ )
							listeners[l].windowClosing( null );
					}
				}
			} );

			// Both exits must end the wizard with result 0. The recorded state must hold exactly
			// two entries, proving the step ran once.
			assertEquals( 0, ui.run( ui.wizard( tmp.getRoot(), new WizardBean[] { finder, panel } ) ) );
			boolean finish = cases[i][2] == 1;
			assertEquals( "build " + cases[i][0], cases[i][1], panel.getProductStatus() );
			assertEquals( Arrays.asList( new Object[] { Boolean.valueOf( !finish ), Integer.valueOf( finish ? 2 : 1 ) } ), state );
			assertEquals( finish ? 0 : cases[i][2], panel.getSelectedAction() );
			// An empty message list shows that leaving the panel raised no warning.
			assertTrue( ui.messages.isEmpty() );
		}
	}
}
