/*
 * Shows a UserInputPanelBellano with a label and a list in a ScriptedUI. The one scripted step
 * records the list's visible rows and enabled state and the label's wrapping, then selects the
 * third choice and presses Next. The field's value afterwards shows that the selection is written
 * back when the panel is left.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.wizard.WizardBean;
import com.installshield.wizardx.panels.UserInputField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserInputPanelBellanoSwingImplTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test( timeout = 60000 )
	public void listTakesTheRowCountAndTheSelectionReachesTheField() throws Exception
	{
		final ScriptedUI ui = new ScriptedUI();
		final UserInputPanelBellano panel = new UserInputPanelBellano();
		panel.setVisibleRowCount( 4 );
		// USA is the preselected value that the step overrides.
		final UserInputField list = ScriptedUI.field( 9, "Country", "USA" );
		list.setChoices( new String[] { "USA", "GER", "FRA" } );
		panel.setFields( new UserInputField[] { ScriptedUI.field( 8, "", "A label" ), list } );
		final List seen = new ArrayList();
		ui.steps.add( new Runnable() {
			public void run()
			{
				// The view exists only while the panel is shown, which is why it is read inside
				// the step.
				UserInputPanelBellanoSwingImpl view = (UserInputPanelBellanoSwingImpl)panel.getView();
				JList jList = (JList)view.getComponentForField( list );
				seen.addAll( Arrays.asList( new Object[] { Integer.valueOf( jList.getVisibleRowCount() ), Boolean.valueOf( jList.isEnabled() ),
					Boolean.valueOf( ( (JMultiLineLabel)ScriptedUI.find( view, JMultiLineLabel.class ) ).getLineWrap() ) } ) );
				// Index 2 is FRA in the choices array, the value the field must end up with.
				jList.setSelectedIndex( 2 );
				ScriptedUI.click( ui.getNavigationController().next() );
			}
		} );

		ui.run( ui.wizard( tmp.getRoot(), new WizardBean[] { panel } ) );
		// No enabled setting is made on this panel, and the list is expected to be enabled.
		assertEquals( Arrays.asList( new Object[] { Integer.valueOf( 4 ), Boolean.TRUE, Boolean.TRUE } ), seen );
		assertEquals( "FRA", list.getValue() );
	}
}
