/*
 * Scripts the hotfix destination panel through a ScriptedUI. The wizard is built from a product
 * finder that searches an empty folder, an installed-product check, the destination panel, an
 * inactive install sequence and a finish panel, and each queued Runnable either types into the
 * panel or presses Next. The test feeds a series of folders, records the messages the wizard
 * shows, and checks that only the last folder is accepted, which activates the sequence and sets
 * the product's install location.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizardx.panels.UserInputField;

import hotfix.HotfixFinderAction;
import hotfix.HotfixInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSHotfixDestinationUserInputPanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The bean fields are filled in by wizard(), and the steps read them later, so each test
	 * builds a single wizard.
	 */
	private final ScriptedUI ui = new ScriptedUI();
	private final GSHotfixDestinationUserInputPanel destination = new GSHotfixDestinationUserInputPanel();
	private final UserInputPanelBellano finish = new UserInputPanelBellano();
	private final WizardSequence sequence = new WizardSequence();

	/** The example's beans: no product found, so the user picks the folder. */
	private Wizard wizard() throws Exception
	{
		// Searching only an empty folder guarantees no product is found, so the destination panel
		// has to ask.
		HotfixFinderAction finder = new HotfixFinderAction( new File[] { tmp.newFolder( "none" ) } );
		finder.setBeanId( "finder" );
		GSInstalledProductCheckPanel check = new GSInstalledProductCheckPanel();
		check.setBeanId( "checkPanel" );
		check.setFinderBeanId( "finder" );
		check.setMinimumProductVersion( HotfixInstaller.getMinimumVersion() );
		check.setHotfixProductVersion( HotfixInstaller.getHotfixVersion() );
		check.setSearchProduct( "DEMO 5.1" );
		SetGSHotfixDestinationUserInputPanel set = new SetGSHotfixDestinationUserInputPanel();
		set.setGSInstalledProductCheckPanelId( "checkPanel" );
		set.setGSHotfixDestinationUserInputPanelId( "destinationPanel" );
		destination.setBeanId( "destinationPanel" );
		destination.setGSInstalledProductCheckPanelId( "checkPanel" );
		destination.setSearchProduct( "DEMO 5.1" );
		destination.setFields( new UserInputField[] { ScriptedUI.field( 8, "", "Select the folder" ), ScriptedUI.field( 4, "Folder", "" ) } );
		sequence.setBeanId( "installwizardsequence" );
		// Starts inactive; the test expects accepting a folder to switch it on.
		sequence.setActive( false );
		finish.setBeanId( "finishuserinputpanel" );
		finish.setFields( new UserInputField[] { ScriptedUI.field( 8, "", "" ) } );
		// The first step presses Next past the panel shown before the destination panel.
		ui.steps.add( next() );
		return ui.wizard( tmp.getRoot(), new WizardBean[] { finder, check, set, destination, sequence, finish } );
	}

	/** Types the folder into the destination's field and presses Next. */
	private Runnable enter( final String folder )
	{
		return new Runnable() {
			public void run()
			{
				// The second field holds the folder text; its Swing component is found through the
				// panel's view.
				GSUserInputPanelSwingImpl view = (GSUserInputPanelSwingImpl)destination.getView();
				( (JTextComponent)view.getComponentForField( destination.getFields()[1] ) ).setText( folder );
				ScriptedUI.click( ui.getNavigationController().next() );
			}
		};
	}

	private Runnable next()
	{
		return new Runnable() {
			public void run()
			{
				ScriptedUI.click( ui.getNavigationController().next() );
			}
		};
	}

	private static String gr( String key )
	{
		// Every destination message takes the product name "DEMO 5.1" as its argument.
		return LocalizedStringResolver.resolve( "GR_Strings", "GSHotfixDestinationPanel." + key, new String[] { "DEMO 5.1" } );
	}

	@Test( timeout = 60000 )
	public void refusesEachWrongFolderThenAcceptsAnOlderProduct() throws Exception
	{
		Wizard wizard = wizard();
		String good = ScriptedUI.product( tmp.newFolder( "good" ), 1200 ).getPath();
		// In order: an empty string, an empty folder, products made with 900, 1250 and 1300, and
		// last the product made with 1200, which is the only one accepted.
		String[] folders = { "", tmp.newFolder( "empty" ).getPath(), ScriptedUI.product( tmp.newFolder( "old" ), 900 ).getPath(),
			ScriptedUI.product( tmp.newFolder( "done" ), 1250 ).getPath(), ScriptedUI.product( tmp.newFolder( "new" ), 1300 ).getPath(), good };
		for ( int i = 0; i < folders.length; i++ )
			ui.steps.add( enter( folders[i] ) );
		final List finishText = new ArrayList();
		// The last step reads the finish panel's label before pressing Next, so the resolved text
		// can be compared after the run.
		ui.steps.add( new Runnable() {
			public void run()
			{
				finishText.add( ScriptedUI.find( (UserInputPanelBellanoSwingImpl)finish.getView(), JMultiLineLabel.class ) );
				ScriptedUI.click( ui.getNavigationController().next() );
			}
		} );

		assertEquals( 0, ui.run( wizard ) );
		// Each recorded message carries the number the wizard showed it with; the empty string
		// fails as an invalid directory, and the empty folder and the 900 product both report no
		// product.
		assertEquals( Arrays.asList( new String[] {
			"4 " + LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources", "UserInputPanel.invalidDirectory" ),
			"4 " + gr( "warningNoProduct" ), "4 " + gr( "warningNoProduct" ),
			"1 " + gr( "warningHotfixedProduct" ), "1 " + gr( "warningNewerProduct" ) } ), ui.messages );
		assertTrue( sequence.isActive() );
		// The accepted folder becomes the root product's installLocation.
		assertEquals( good, ( (ProductService)wizard.getServices().getService( "productService" ) ).getProductBeanProperty( "/product.xml", null, "installLocation" ) );
		assertEquals( "$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))\n\n$L(GR_Strings, FinishUserInputPanel.click.text)", finish.getFields()[0].getValue() );
		// The label must show the template from the field resolved through the wizard's services.
		assertEquals( wizard.getServices().resolveString( finish.getFields()[0].getValue() ), ( (JTextComponent)finishText.get( 0 ) ).getText() );
	}
}
